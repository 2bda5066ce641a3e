package com.elsarix.extension.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest
{
    @Test
    public void version() throws Exception
    {
        FREContext.setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
        CameraExtension extension = new CameraExtension();
        extension.initialize();
        FREContext ctx = extension.createContext( "" );
        Map<String, FREFunction> functions = ctx.getFunctions();
        assertEquals( "3.9", functions.get( "version" ).call( ctx, null ).getAsString() );
    }
}
