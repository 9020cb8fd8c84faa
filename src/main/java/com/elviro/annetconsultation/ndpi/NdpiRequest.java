/*
 * Holds the server host and port, the buffer size and the 15 values for one region read.
 */
package com.elviro.annetconsultation.ndpi;

import java.io.Serializable;

public class NdpiRequest implements Serializable
{
	public String host;
	public int port;
	public int bufferSize;
	public float[] values;

	public NdpiRequest() {
		this.values = new float[15];
	}
}
