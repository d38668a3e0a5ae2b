/*
 * Constants that the DDSConfig constructor copies into every new config.
 */
package com.quavador.dui.dds;

public class Version {
  public static final String DDS_PROTOCOL_VERSION_CODE = "1";
  public static final String DDS_SDK_VERSION_NAME = "1.2.8.1";
}
