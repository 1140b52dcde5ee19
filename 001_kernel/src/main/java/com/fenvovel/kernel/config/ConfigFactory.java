/*
 * Builds IConfig instances for a requested ConfigType; the three create overloads differ only in
 * which input streams they pass to PropertiesConfig. PROPERTY is the only type handled, so XML and
 * CUSTOM are rejected with IllegalArgumentException, and a null configType makes the switch itself
 * throw NullPointerException.
 */
package com.fenvovel.kernel.config;

import java.io.IOException;
import java.io.InputStream;

public final class ConfigFactory
{
   /* ********************************************************************
    * CONSTRUCTORS
    * ********************************************************************
    */
   private ConfigFactory()
   {
   }

   /* ********************************************************************
    * PUBLIC METHODS
    * ********************************************************************
    */
   public static IConfig create( IConfig.ConfigType configType ) throws IOException
   {
      IConfig config = null;

      switch( configType )
      {
         case PROPERTY:
            // Passing a null stream gives a config with no entries and no defaults, since
            // PropertiesConfig loads nothing from a null stream.
            config = new PropertiesConfig( (InputStream)null );
            break;

         default:
            throw new IllegalArgumentException( "Unsupported configuration type: "
               + configType );
      }

      return config;
   }

   public static IConfig create( IConfig.ConfigType configType, InputStream is ) throws IOException
   {
      // Only the stream is checked before the switch, so a null stream is reported even when the
      // type is also unsupported.
      if( is == null )
      {
         throw new IllegalArgumentException( "Input stream is null" );
      }

      IConfig config = null;

      switch( configType )
      {
         case PROPERTY:
            config = new PropertiesConfig( is );
            break;

         default:
            throw new IllegalArgumentException( "Unsupported configuration type: "
               + configType );
      }

      return config;
   }

   public static IConfig create( IConfig.ConfigType configType,
                                 InputStream defaultIS,
                                 InputStream is ) throws IOException
   {
      // Either stream may be null on its own: with only defaultIS every entry comes from the
      // defaults, and with only is there is no defaults object.
      if( is == null && defaultIS == null )
      {
         throw new IllegalArgumentException( "Both input stream and default input stream are null" );
      }

      IConfig config = null;

      switch( configType )
      {
         case PROPERTY:
            config = new PropertiesConfig( defaultIS, is );
            break;

         default:
            throw new IllegalArgumentException( "Unsupported configuration type: "
               + configType );
      }

      return config;
   }
}
