/*
 * Checks that processString turns markup characters, the slash included, into HTML entities while
 * leaving letters and spaces alone.
 */
package util.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpecialCharsTest {

	@Test
	public void processStringReplacesSpecialCharsAndKeepsLetters() {
		assertEquals("&lt;a title=&quot;x&quot;&gt;Tom &amp; Jerry&lt;&frasl;a&gt;",
				SpecialChars.processString("<a title=\"x\">Tom & Jerry</a>"));
	}
}
