/*
 * Despite the class name, this puts smaller areas first. For 640x480 against 1920x1080 it returns
 * -1. The camera argument to the constructor is ignored.
 */
package app.camera.scan;

import android.util.Size;

import java.util.Comparator;

public class SizeAreaDescComparator implements Comparator<Size> {

   public SizeAreaDescComparator(CameraHelper camera) {}

   @Override
   public int compare(Size s1, Size s2) {
      // The areas are compared rather than subtracted, so the sign of the result does not depend
      // on the size of their difference.
      if(s2.getWidth() * s2.getHeight() > s1.getWidth() * s1.getHeight()) {
         return -1;
      } else if(s2.getWidth() * s2.getHeight() == s1.getWidth() * s1.getHeight()) {
         // equal areas return 0
         return 0;
      } else {
         return 1;
      }
   }

}
