/*
 * Copies an input stream one character at a time, using the platform default charset, into a
 * caller-supplied StringBuffer until end of stream.
 */
package com.melsaro.install.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamReaderThread extends Thread {

	private InputStream inputStream = null;
	private StringBuffer outputBuffer = null;

	public StreamReaderThread(InputStream _inputStream, StringBuffer _outputBuffer) throws Exception {
		// A null argument throws a plain Exception at construction rather than failing later in
		// run.
		if (_inputStream == null) {
			throw new Exception("Input Stream specified to StreamReader constructor is null");
		}
		if (_outputBuffer == null) {
			throw new Exception("Output Buffer specified to StreamReader constructor is null");
		}

		this.inputStream = _inputStream;
		this.outputBuffer = _outputBuffer;
	}

	public void run() {
		int readChar = 0;

		try {
			Reader reader = new InputStreamReader(inputStream);
			readChar = reader.read();
			while (readChar != -1) {
				outputBuffer.append((char) readChar);
				readChar = reader.read();
			}
		}
		catch (Exception e) {
			// A read error is appended as text into the same buffer, after any output already
			// read.
			outputBuffer.append("Stream Reader Exception: can't read buffer due to exception :" + e.getMessage());
		}
	}
}
