/*
 * Sends HTTP requests through one commons-httpclient HttpClient configured from an HttpSettings.
 * Callers first shape a pending request (a GET, POST parameters or a raw POST body), then call
 * execute. Execute promotes the pending request to the executed method and runs it with the
 * sender's path, retry handler, authentication flag and host settings. The executed method holds
 * its connection until one of these happens: its response is read through a getter, a
 * ResponseInputStream over it is closed, release is called, or the next execute drains it. Read
 * the status before the body, because reading the body clears the executed method.
 */
package com.melsaro.rum.engine.common.http;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpSender {

	private HttpClient client;
	private HttpState state;
	private HostConfiguration hostConfig;
	private DefaultMethodRetryHandler retryHandler;
	private boolean useAuth;
	private String path;
	
	/**
	 * Request being prepared by the setters; null means execute will send a new, empty POST.
	 */
	private HttpMethod newMethod = null;
	/**
	 * Request whose response may still be unread; while non-null it holds a connection that
	 * releaseConnection must free.
	 */
	private HttpMethod executedMethod = null;
	
	
	public HttpSender(HttpSettings settings) throws HttpConfigurationException {
		client = new HttpClient();
		state = client.getState();
		hostConfig = client.getHostConfiguration();
		client.setStrictMode(true);
		setHttpSettings(settings);
	}
	
	/**
	 * Can be called again to reconfigure the sender. It throws before touching anything else if
	 * the URL path is null. The retry handler is rebuilt on each call and attached to each method
	 * by executeMethod.
	 */
	public void setHttpSettings(HttpSettings settings) throws HttpConfigurationException {
		path = settings.getPath(); // all methods use that path
		if (path==null)
			throw new HttpConfigurationException("No url is set");
		 
		if (newMethod!=null)
			newMethod.setPath(settings.getPath()); 
			
		retryHandler = new DefaultMethodRetryHandler();		
		retryHandler.setRequestSentRetryEnabled(settings.isRetryOnSent());
		retryHandler.setRetryCount(settings.getRetriesOnRecoverableException());
		client.setConnectionTimeout(settings.getConnectionTimeoutMS());
		client.setTimeout(settings.getRequestTimeoutMS());

		
		if(settings.isUseAuth()) {
			useAuth=true;
			Credentials defaultcreds = createNTCredentials(settings.getAuthUserName(),
					settings.getAuthPassword(),
					settings.getClientHost(),
					settings.getAuthDomain());
			state.setCredentials(null, settings.getHost(),	defaultcreds);
		}
		
		if (settings.isUseProxy()) {
			hostConfig.setProxy(settings.getProxyHost(),
					settings.getProxyPort());
		
			if (settings.isUseProxyAuth()) {
				useAuth = true;
				Credentials proxyCred = 
					createNTCredentials(settings.getProxyUserName(), settings.getProxyPassword(),
									settings.getProxyHost(), settings.getProxyAuthDomain());
				state.setProxyCredentials(null, settings.getProxyHost(), proxyCred);
			}
				
		}
		
		// Preemptive mode sends credentials with the first request instead of waiting for a
		// challenge; it is on whenever server or proxy authentication has been set.
		if(useAuth)
			state.setAuthenticationPreemptive(true);
		
		// This will be used by executeMethod of the object (in case this method do not have
		// host - configuration)		
		String host = settings.getHost(); 
		hostConfig.setHost(host == null ? "":host, 
						   settings.getHostConfigPort(),
						   settings.getProtocol());
					
	}
	
	/**
	 * Applies the sender-wide settings just before the method runs, so the order of the setters
	 * does not matter. The cast needs an HttpMethodBase, which GetMethod and PostMethod both are.
	 */
	protected int executeMethod(HttpMethod method) throws IOException
	{
		method.setPath(path);
		method.setFollowRedirects(true);
		((HttpMethodBase) method).setMethodRetryHandler(retryHandler);
		if(useAuth)
			method.setDoAuthentication(true);
		
		HostConfiguration methodHostConf = method.getHostConfiguration();
		if (methodHostConf!=null) // Copy the sender's host settings into the method's host config
			methodHostConf.setHost(hostConfig.getHost(), hostConfig.getPort(), hostConfig.getProtocol());
		

		return client.executeMethod(method);
	}
	
	/**
	 * Any earlier response is read fully and its connection released first. On an IOException or
	 * RuntimeException the connection is released and executedMethod cleared, so afterwards the
	 * body getters return null and getStatusCode throws.
	 */
	public int execute() throws IOException {
		if (executedMethod!=null)
		{
			executedMethod.getResponseBody();
			releaseConnection();
		}
		
		if (newMethod==null)
			newMethod=new PostMethod();
		
		executedMethod = newMethod;
		// Each pending request is sent once; a second execute with no new setter calls sends a
		// fresh empty POST.
		newMethod=null;
		try {
			return executeMethod(executedMethod);
		} catch (IOException ex) {
			releaseConnection();
			throw ex;
		}catch (RuntimeException ex) {
			releaseConnection();
			throw ex;
		}	
	}
	
	/**
	 * Adds to a pending POST. If a GET or nothing is pending, it is first replaced by a new POST.
	 */
	public void addPostParam(String key, String value)
	{
		if (!(newMethod instanceof PostMethod))
			newMethod=new PostMethod();
		 ((PostMethod)newMethod).addParameter(key, value);
	}
	
	/**
	 * Always replaces the pending method, so POST parameters added before this call are dropped.
	 */
	public void setBinaryPostData(InputStream is)
	{
		PostMethod postMethod = new PostMethod();
		postMethod.setRequestBody(is);
		newMethod = postMethod;
	}
	
	public void setBinaryPostData(byte[] data)
    {
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		setBinaryPostData(is);
    }
	
	public void setMethodGet()
	{
		newMethod = new GetMethod();
	}
	
	public void setMethodPost()
	{
		newMethod = new PostMethod();
	}
	
	/**
	 * Reads the whole body and releases the connection, so a second call returns null and
	 * getStatusCode then throws.
	 */
	public byte[] getResponseBody()
	{
		if (executedMethod==null)
			return null;
		byte[] response = executedMethod.getResponseBody();
		releaseConnection();
		return response;
	}
	
	/**
	 * Same one-shot behaviour as getResponseBody, with the body returned as text.
	 */
	public String getResponseBodyAsString() throws IOException
	{
		if (executedMethod==null)
			return null;
		String response = executedMethod.getResponseBodyAsString();
		releaseConnection();
		return response;
	}
	
	/**
	 * Nothing is released here; the connection stays held until the stream is closed, or until
	 * release or execute is called.
	 */
	public InputStream getResponseAsInputStream()
	throws IOException
	{
		if (executedMethod==null)
			return null;
		
		return new ResponseInputStream(this, executedMethod);
	}
	
	public int getStatusCode()
	{
		if (executedMethod==null)
			throw new IllegalStateException("Method not executed");
		return executedMethod.getStatusCode();
	}

	

	public String getStatusLine()
	{
		if (executedMethod==null)
			throw new IllegalStateException("Method not executed");
		
		return executedMethod.getStatusLine().toString();
	}
    
	private void releaseConnection() {
		executedMethod.releaseConnection();
		executedMethod = null;
	}
	
	public void release()
    {
		if (executedMethod!=null)
		{
			executedMethod.getResponseBody();
			releaseConnection();
		}
    }

	
	/**
	 * Stream over the body of one executed method that frees the sender's connection when it is
	 * closed.
	 */
	public static class ResponseInputStream extends FilterInputStream {
		private HttpMethod method;
		private final HttpSender sender;
		
		public ResponseInputStream(HttpSender sender, HttpMethod method)
		throws IOException
		{
			super(method.getResponseBodyAsStream());
			this.sender = sender;
			this.method = method;
		}
		
		@Override
		public void close() throws IOException {
			releaseMethod();
			super.close();
		}
		
		/**
		 * If the sender has since run another request, executedMethod refers to that one, and
		 * releasing it here would cut off its response.
		 */
		private void releaseMethod()
		{
			if (method.equals(sender.executedMethod)) // Only release if this is still the sender's current method
			{
				sender.releaseConnection();
			}
		}
		
	}
	
	
    private static NTCredentials createNTCredentials(String username, String password, String host, String domain) 
	{
    	if (domain != null && domain.length() > 0)
    	{
    		username = new StringBuffer().append(domain).append("\\").append(username).toString();
    	}
    	if(password == null)
    		password = "";
    	return new NTCredentials(username, password, host, domain);

	}
}
