/*
 * Empty Serializable type that declares no fields or methods.
 */
package com.gardania.merucab.database;

import java.io.Serializable;

public class SerializableModel implements Serializable  {
}
