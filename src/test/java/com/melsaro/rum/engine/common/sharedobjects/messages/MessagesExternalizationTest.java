/*
 * Sends RawPage and Session through Java serialization the way an ObjectMessage would carry them,
 * and checks that the copy constructors of EndUser, Event, Page and WebService carry particular
 * fields over. roundTrip writes to an in-memory byte array and reads it back, so any field a class
 * leaves out of its serialized form shows up as a changed or missing value on the copy. endUser
 * builds the shared fixture: a user name, an IP and an IP range.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Location;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class MessagesExternalizationTest {

	/** as an ObjectMessage carries a message between the nodes */
	private static Object roundTrip(Object message) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		// Closing flushes the object stream's buffer into bytes before they are read back.
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	private static EndUser endUser() {
		EndUser user = new EndUser();
		user.setUserName("lab");
		user.setUserIp(new IP("10.1.2.3"));
		user.setRange(new IP("10.1.0.0"), new IP("10.1.255.255"));
		return user;
	}

	@Test
	public void rawPageCarriesItsPage() throws Exception {
		Page page = new Page();
		page.setPageId(7);
		page.setUrlProtocol("http");
		page.setUrlHost("shop");
		page.setPort(8080);
		page.setUrlURI("/cart");
		page.setUrlQueryOriginal("id=1");
		page.setPageDownloadTime(1200);
		page.setEndUser(endUser());
		page.setServer(new Server());
		page.setBacRUMProbe(new IP("192.168.0.9"));
		page.setTimestamp(1234567L);
		RawPage raw = new RawPage(page);
		// The URI is set on the wrapper apart from the inner page's own URL parts.
		raw.setUri("/cart?id=1");

		RawPage copy = (RawPage) roundTrip(raw);

		Page inner = copy.getInnerPage();
		assertEquals(7, inner.getPageId());
		assertEquals("http://shop:8080/cart?id=1", inner.getUrl());
		assertEquals(1200, inner.getPageDownloadTime());
		assertEquals("lab", inner.getEndUser().getUserName());
		assertEquals(new IP("10.1.255.255"), inner.getEndUser().getToIp());
		// Probe IP and timestamp were set on the inner page, yet they are expected on the wrapper
		// after the round trip.
		assertEquals(new IP("192.168.0.9"), copy.getBacRUMProbe());
		assertEquals(1234567L, copy.getTimestamp());
		assertEquals("/cart?id=1", copy.getUri());
	}

	@Test
	public void sessionKeepsItsCountsAndUser() throws Exception {
		Session session = new Session();
		session.setSessionId("s-1");
		session.setSessionReferrer("http://ref/");
		session.addSessionPage();
		session.addSessionPage();
		session.addSessionFailedPage();
		// A download time of 300 passed with true is expected in the total for available pages.
		session.addPageDownloadTime(300, true);
		session.setEndUser(endUser());

		Session copy = (Session) roundTrip(session);

		assertEquals("s-1", copy.getSessionId());
		assertEquals("http://ref/", copy.getSessionReferrer());
		assertEquals(2, copy.getSessionPages());
		assertEquals(1, copy.getSessionFailedPages());
		assertEquals(300, copy.getTotalDownloadTimeForAvailablePages());
		assertEquals(new IP("10.1.2.3"), copy.getEndUser().getUserIp());
		// No server was set, so the copy has none either.
		assertNull(copy.getServer());
	}

	@Test
	public void copyOfAnEndUserKeepsItsLatencyThreshold() {
		EndUser user = endUser();
		// Location and latency are both set on the source; only the latency threshold is checked
		// on the copy.
		user.setUserLocation(new Location("Haifa", "", "IL"));
		user.setLatencyThreshold(250.5);

		EndUser copy = new EndUser(user);

		assertEquals(250.5, copy.getLatencyThreshold(), 0);
	}

	@Test
	public void copyOfANewEndUserKeepsNoIpAndNoLocation() {
		// A fresh EndUser has no IP and no location, and the copy is expected to keep both null.
		EndUser copy = new EndUser(new EndUser());

		assertNull(copy.getUserIp());
		assertNull(copy.getUserLocation());
	}

	@Test
	public void copyOfAnEventKeepsItsCategoryAndPageUrl() {
		Event event = new Event(new Page());
		event.setEventCategory(Event.EVENT_CATEGORY_HTTP);
		event.setPageUrl("http://shop/cart");

		Event copy = new Event(event);

		assertEquals(Event.EVENT_CATEGORY_HTTP, copy.getEventCategory());
		assertEquals("http://shop/cart", copy.getPageUrl());
	}

	@Test
	public void copyOfAPageKeepsItsParameterizationPortAndDisplayUrl() {
		Page page = new Page();
		page.setUrlProtocol("http");
		page.setHostParameterization("shop");
		page.setUriParameterization("/cart");
		page.setClientPort(51000);
		page.setUrlDisplay("http://shop/cart");

		Page copy = new Page(page);

		assertEquals("http://shop/cart", copy.getUrlAfterParameterization());
		assertEquals(51000, copy.getClientPort());
		assertEquals("http://shop/cart", copy.getUrlDisplay());
	}

	@Test
	public void copyOfAWebServiceKeepsItsUrlAndProtocol() {
		WebService ws = new WebService();
		ws.setUrlProtocol("http");
		ws.setUrlHost("shop");
		ws.setPort(8080);
		ws.setUrlURI("/quote");
		ws.setHostParameterization("shop");
		ws.setUriParameterization("/quote");
		ws.setClientPort(51000);
		ws.setWsProtocol("SOAP");

		WebService copy = new WebService(ws);

		assertEquals("shop", copy.getUrlHost());
		assertEquals(8080, copy.getPort());
		assertEquals("http://shop/quote", copy.getUrlAfterParameterization());
		assertEquals(51000, copy.getClientPort());
		assertEquals("SOAP", copy.getWsProtocol());
	}
}
