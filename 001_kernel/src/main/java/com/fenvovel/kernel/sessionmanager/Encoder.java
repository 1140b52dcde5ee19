package com.fenvovel.kernel.sessionmanager;

import com.fenvovel.kernel.sessionmanager.impl.SerializationEncoder;

/**
 * Base class for encoders that will take an object and return a byte array used
 * for storing in the database or taking a byte array from the database and
 * returning the object.
 * 
 */
public abstract class Encoder
{
  // A default encoder
  private static Encoder encoder = new SerializationEncoder();

  /**
   * Serializes an object into a byte array.
   * 
   * @param obj instance to be encoded
   * @return byte array that will be persisted
   */
  public abstract byte[] encode(Object obj);

  /**
   * Transform a byte array back into the original object
   * 
   * @param data byte array containing a previously persistent object
   * @return an instance of an object
   */
  public abstract Object decode(byte[] data);

  /** for subclasses */
  protected Encoder()
  {
  }

  /**
   * The Encoder is kept as a static object in Encoder.  Call this method to change
   * how the object will be encoded and decoded.
   *
   * @param en new Encoder to be used.
   */
  public static void setEncoder(Encoder en)
  {
    // This replaces the encoder for every caller in the JVM. No null check is made, so passing
    // null makes getInstance return null.
    encoder = en;
  }

  /**
   * Until setEncoder is called, this returns the SerializationEncoder created when the class
   * loads.
   */
  public static Encoder getInstance()
  {
    return encoder;
  }
}
