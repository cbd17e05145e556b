/*
 * Checks the exact HTML of a captioned table. A null header or cell prints as &nbsp, a header
 * tooltip becomes the th title, each row label becomes a th cell, and float and percent rows have
 * their own formats.
 */
package com.melsaro.rum.engine.common.utils.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLTablePrinterTest {

	@Test
	public void printsHeadersRowsAndFormats() {
		HTMLTablePrinter printer = new HTMLTablePrinter(
				new HTMLTableDescriptor(new String[] {"page", null}, new String[] {"the URL"}, "Slow pages"));
		printer.newObjectsRow("1", new Object[] {"/cart", null});
		// 2.5 prints as "2.5" but 3 prints as "3", with no ".0".
		printer.newFloatRow("avg", new double[] {2.5, 3});
		// Percent rows multiply by 100 and put the sign first, so 0.5 prints as "%50".
		printer.newPercentRow("ok", new double[] {0.5});
		assertEquals("<table border='2'>\n<caption><h3>Slow pages</h3></caption>\n\n<tr>\n"
				+ "<th title=\"the URL\" >page</th><th>&nbsp</th>"
				+ "\n</tr>\n<tr>\n<th>1</th>\n<td>/cart</td><td>&nbsp</td>"
				+ "\n</tr>\n<tr>\n<th>avg</th>\n<td>2.5</td><td>3</td>"
				+ "\n</tr>\n<tr>\n<th>ok</th>\n<td>%50</td>"
				+ "\n</tr>\n</table>", printer.closeTable());
	}
}
