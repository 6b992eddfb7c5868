/*
 * An empty Fragment subclass that adds no fields or methods.
 */
package app.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
