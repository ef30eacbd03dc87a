/*
 * Collects the user names from the station's BUserService into a new list, optionally placing one
 * fixed message entry ahead of them. An exception stops the collection, and the list built so far
 * is still returned.
 */
package com.honeywell.hon.rt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Class listing all the usernames defined in the service
 */
public class UsernameLister
{
    /**
     * Index 0 is the prefix for the logged exception text; index 1 is the extra first entry that
     * listUsernames adds.
     */
    private static final String[] messages = { decode( "" ), decode( "" ) };

    // Logging
    private static final Logger logger = Logger.getLogger( decode( "" ) );

    // Strings are stored XOR-masked with a five-byte key.
    private static String decode( String s )
    {
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0: key = 81; break;
                case 1: key = 18; break;
                case 2: key = 55; break;
                case 3: key = 98; break;
                default: key = 72; break;
            }
            chars[i] = ( char )( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    /**
     * When extra is true, messages[1] comes before every user name.
     */
    public static List<String> listUsernames( boolean extra )
    {
        List<String> result = new ArrayList<String>();
        try
        {
            BUserService svc = ( BUserService )Sys.getService( BUserService.TYPE );
            // If there is no user service, the list comes back empty, even when extra is true.
            if( svc == null )
            {
                return result;
            }
            if( extra )
            {
                result.add( messages[1] );
            }
            // Names are added in the order getUsers returns them.
            BUser[] users = svc.getUsers();
            for( BUser user : users )
            {
                result.add( user.getUsername() );
            }
        }
        catch( Exception e )
        {
            if( logger.isLoggable( Level.FINER ))
            {
                // If getMessage returns null, string concatenation appends the text "null".
                logger.warning( messages[0] + e.getMessage() );
            }
        }
        // The result is never null; after an exception it holds whatever was added before the
        // failure.
        return result;
    }
}
