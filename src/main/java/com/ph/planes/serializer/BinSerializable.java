package com.ph.planes.serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Object implementing this can be serialized
 */
public interface BinSerializable {
  /** Writes the object's state into a stream */
  void write(DataOutputStream stream) throws IOException;

  /** Reads the object's state from a stream */
  void read(DataInputStream stream) throws IOException;
}
