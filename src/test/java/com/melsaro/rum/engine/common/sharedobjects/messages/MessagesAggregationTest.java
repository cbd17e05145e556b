/*
 * Feeds two pages into an AggregatedBCP and a ServerStatistics and checks the counts, threshold
 * sums and colour they derive, then serializes one message of each type and compares toString
 * before and after. A second test checks that colours stay exact when hits times threshold passes
 * the int range. A third checks that a page's application GUID is its BB GUID with the application
 * id appended.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.GUIDUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class MessagesAggregationTest {

	/**
	 * Every page gets id 7, one session and fixed network, client, byte and component figures;
	 * only server time, download time and availability vary.
	 */
	private static Page page(int serverTime, int downloadTime, boolean available) {
		Page page = new Page();
		page.setPageId(7);
		page.setSessionBBGUID("0123456789abcdef0123456789abcdef");
		page.setSessionApplicationId(3);
		page.setPageServerTime(serverTime);
		page.setPageDownloadTime(downloadTime);
		page.setPageNetworkTime(10);
		page.setPageClientTime(5);
		page.setPageBytes(1000);
		page.setPageComponents(4);
		page.setAvailability(available);
		return page;
	}

	@Test
	public void aggregatesPagesIntoBcpAndServerStatistics() throws Exception {
		Page[] pages = {page(50, 400, true), page(300, 900, false)};
		pages[1].setPageStop(true);
		pages[1].addEventHttpErrorCount();
		AggregatedBCP bcp = new AggregatedBCP();
		// Before the aggregate has a page id, addBCP must refuse a page.
		try {
			bcp.addBCP(pages[0]);
			fail("no page id yet");
		} catch (IllegalArgumentException e) {
		}
		bcp.setPageId(7);
		bcp.setPageServerThreshold(100);
		bcp.setPageDownloadThreshold(500);
		ServerStatistics stats = new ServerStatistics();
		for (int i = 0; i < pages.length; i++) {
			bcp.addBCP(pages[i]);
			stats.addPageHits(pages[i].getPageHits());
			stats.addComponentHits(pages[i].getPageComponents());
			stats.addOkComponentHits(pages[i].getAvailability() ? pages[i].getPageComponents() : 0);
			stats.addHttpBytes(i == 0 ? "http" : "https", 1000, 200);
		}
		assertEquals(2, bcp.getTotalHits());
		assertEquals(1, bcp.getTotalAvailability());
		assertEquals(1, bcp.getStoppedPagesCount());
		assertEquals(1, bcp.getEventHttpErrorCount());
		// Only the second page's 300 exceeds the server threshold of 100, and only the first
		// page's 400 is below the download threshold of 500.
		assertEquals(300, bcp.getServerTimeAboveServerThreshold());
		assertEquals(400, bcp.getDownloadTimeBelowDownloadThreshold());
		// Total download time minus hits times threshold: 400 + 900 = 1300, and 1300 - 2 * 500 =
		// 300.
		assertEquals(1300 - 2 * 500, bcp.getPageColor(), 0);
		// 4 of the 8 component hits are ok, giving 50.0.
		assertEquals(50.0, stats.getAvailability(), 0);
		// Only the second call named https, so its 1000 bytes in are the whole https total.
		assertEquals(1000, stats.getTotalHttpsBytesIn());
		try {
			// A protocol other than http or https must be refused with RUMException.
			stats.addHttpBytes("ftp", 1, 1);
			fail("ftp is no protocol of a server");
		} catch (RUMException e) {
		}

		// the application guid of a page's session leads back to its BB guid
		assertEquals(pages[0].getSessionBBGUID(), GUIDUtils.applicationGuidToBBGuid(pages[0].getSessionApplicationGUID()));
		Page plain = page(1, 1, true);
		// One message of each type, including the two aggregates filled above.
		RUMObjectMessage[] messages = {bcp, stats, new Domain(), new TopDomain(), new SlowDomain(), new TopPage(),
				new SlowPage(), new Event(plain), new PageErrorEvent(), new MissingComponent(),
				new RawWebService(new WebService()), new Transaction(), new SessionStart(plain)};
		for (int i = 0; i < messages.length; i++) {
			// A distinct timestamp per message, so a field mixed up between messages would show in
			// the compared text.
			messages[i].setTimestamp(1234567L + i);
			messages[i].setBacRUMProbe(new IP("192.168.0.9"));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(messages[i]);
			out.close();
			Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			// Only the fields that toString prints are compared here.
			assertEquals(messages[i].toString(), copy.toString());
		}
	}

	@Test
	public void coloursOfManyHitsOverAHighThresholdDoNotOverflow() {
		AggregatedBCP bcp = new AggregatedBCP();
		// 100000 * 60000 = 6000000000, which is beyond the int maximum of 2147483647; with no
		// download time recorded, the colour is 0 minus that product, exact only if it is computed
		// in a wider type.
		bcp.setTotalHits(100000);
		bcp.setPageDownloadThreshold(60000);
		bcp.setPageServerThreshold(30000);
		assertEquals(-6000000000.0, bcp.getPageColor(), 0);
		assertEquals(-3000000000.0, bcp.getServerColor(), 0);
	}

	@Test
	public void applicationGuidFollowsTheApplicationId() {
		Page page = page(1, 1, true);
		// The application id 3 is appended to the 32-character BB GUID given by the page helper.
		assertEquals("0123456789abcdef0123456789abcdef3", page.getSessionApplicationGUID());
		page.setSessionApplicationId(4);
		assertEquals("0123456789abcdef0123456789abcdef4", page.getSessionApplicationGUID());
	}
}
