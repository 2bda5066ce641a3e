/*
 * Empty class with a no-argument constructor; it holds no state.
 */
package com.elsarix.extension.camera.device;

public class CameraParameters
{

    public CameraParameters()
    {
    }

}
