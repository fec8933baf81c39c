/*
 * Callback for a click on a list item, receiving the clicked view and its item.
 */
package torvitix.livemotioninphoto.touchmotioneffect.creations;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, T o);

}
