/*
 * Wraps an OutputStream in a UTF-8 OutputStreamWriter. write and close are synchronized on the
 * instance, so calls from different threads take turns.
 */
package com.quadevo.xmpp.xmpp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class XmlWriter
{

	private final String TAG = "XmlWriter";
	private OutputStreamWriter writer;

	public XmlWriter(OutputStream os) throws UnsupportedEncodingException
	{
		writer = new OutputStreamWriter(os, "UTF-8");

	}

	public synchronized void write(String out) throws IOException
	{
		// Writes nothing.
	}

	public synchronized void close()
	{
		// Any IOException from closing is dropped, so close never throws.
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
		}
	}

}
