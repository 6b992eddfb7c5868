/*
 * Orders sizes by pixel area, smallest first. The camera argument to the constructor is ignored.
 */
package app.camera.scan;

import android.util.Size;

import java.util.Comparator;

public class SizeAreaAscComparator implements Comparator<Size> {

   public SizeAreaAscComparator(CameraHelper camera) {}

   @Override
   public int compare(Size s1, Size s2) {
      return s1.getWidth() * s1.getHeight() - s2.getWidth() * s2.getHeight();
   }

}
