/*
 * Frames a BinSerializable with a fixed seven-byte header and an int version, written before the
 * object's own data and checked before reading it back. Both methods close the given stream when
 * done, even on failure, and ignore errors from closing it.
 */
package com.ph.planes.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Simple helper class to serialize .. serializables
 */
public class BinSerializer {
  private static final int VERSION = 2;
  private static final byte[] HEADER = {'k', 'l', 'o', 'o', 'n', 'i', '\n'};

  public static void serialize(BinSerializable obj, OutputStream outputStream)
      throws IOException {
    DataOutputStream dos = new DataOutputStream(outputStream);
    try {
      dos.write(HEADER);
      dos.writeInt(VERSION);
      obj.write(dos);
    } finally {
      try {
        dos.close();
      } catch (IOException ioe) { /* Ignored */ }
    }
  }

  public static void deserialize(BinSerializable obj, InputStream inputStream)
      throws IOException {
    DataInputStream dis = new DataInputStream(inputStream);
    try {
      byte[] header = new byte[HEADER.length];
      dis.readFully(header);
      // A stream shorter than the header fails earlier, with EOFException from readFully. A
      // mismatched header stops before the version or the object is read.
      if (!Arrays.equals(header, HEADER)) {
        throw new IOException("Invalid saved header found.");
      }

      int version = dis.readInt();
      // Only data written with exactly VERSION is accepted, so raising VERSION rejects every
      // earlier save.
      if (version != VERSION) {
        throw new IOException("Invalid saved version found. " +
            "Should be " + VERSION + ", not " + version);
      }
      obj.read(dis);
    } finally {
      try {
        dis.close();
      } catch (IOException ioe) { /* Ignored */ }
    }
  }
}
