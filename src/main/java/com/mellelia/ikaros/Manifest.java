/*
 * Declares this package's C2D_MESSAGE permission name as a constant for code.
 */
package com.mellelia.ikaros;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.mellelia.ikaros.permission.C2D_MESSAGE";
    }
}
