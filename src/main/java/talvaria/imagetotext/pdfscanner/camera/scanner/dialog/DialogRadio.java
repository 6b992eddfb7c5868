/*
 * Shows a full-screen single-choice list dialog. The caller passes the item strings and a starting
 * index, may set title and listener before the dialog is first shown, and gets the chosen index
 * back only when the confirm view is tapped. Tapping a row moves selectedIndex and redraws the
 * rows through the inner RadioAdapter, which puts the checked icon on the row equal to
 * selectedIndex. show() sizes the window to the screen, then caps the list height once the list
 * has been laid out.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.camera.scan.AppPathUtils;
import app.camera.scan.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.List;

public class DialogRadio extends AlertDialog implements View.OnClickListener
{
    public interface OnItemSelectListener
    {
        void onItemSelected(int position);
    }

    /**
     * Called only from the confirm branch of onClick; if it is left null, confirming just closes
     * the dialog.
     */
    public OnItemSelectListener listener = null;

    public Context context;
    public ListView listView;
    /**
     * Stored by reference, not copied, so the adapter reads whatever the caller's list holds at
     * each redraw.
     */
    public List<String> items;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown or it never
     * reaches the title view.
     */
    public String title;
    /**
     * Index of the checked row. A value outside 0..items.size()-1 leaves no row checked, since
     * getView compares it with each position.
     */
    public int selectedIndex;
    public RadioAdapter adapter;

    public DialogRadio(Context context, List<String> items, int selectedIndex)
    {
        super(context, R.style.ew);
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(View v)
    {
        // The cancel view closes without calling the listener.
        if (v.getId() == R.id.de) dismiss();
        if (v.getId() == R.id.ff)
        {
            // The listener runs before dismiss, with the index last tapped, or the constructor's
            // value if no row was tapped.
            if (listener != null) listener.onItemSelected(selectedIndex);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.c7);
        setCanceledOnTouchOutside(true);

        listView = findViewById(R.id.qo);
        adapter = new RadioAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The row id equals its position because RadioAdapter.getItemId returns the
                // position, so tapping row 2 sets selectedIndex to 2. notifyDataSetChanged then
                // rebinds the visible rows so the checked icon moves.
                selectedIndex = (int)id;
                adapter.notifyDataSetChanged();
            }
        });

        if (title != null)
        {
            ((TextView)findViewById(R.id.yj)).setText(title);
        }

        // The touch listener returns true for every event that reaches the root layout, so any
        // touch landing there closes the dialog at once, even on the first down event.
        RelativeLayout layout = findViewById(R.id.sw);
        layout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                dismiss();
                return true;
            }
        });

        findViewById(R.id.de).setOnClickListener(this);
        findViewById(R.id.ff).setOnClickListener(this);
    }

    @Override
    public void show()
    {
        super.show();
        // After super.show(), the window is given the full screen width and height from
        // AppPathUtils.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Context context = this.context;
        params.width = AppPathUtils.getScreenWidth(context);

        Context context2 = this.context;
        params.height = AppPathUtils.getScreenHeight(context2);

        getWindow().setAttributes(params);
        // The list is kept invisible until the posted runnable has capped its height, so it is not
        // drawn at its uncapped size.
        listView.setVisibility(View.INVISIBLE);
        // post queues the runnable behind the pending layout work, so getHeight and getWidth
        // normally return measured sizes rather than 0.
        listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                int listHeight = listView.getHeight();
                int listWidth = listView.getWidth();
                int x = 0;
                int y = 0;

                int screenWidth = AppPathUtils.getScreenWidth(getContext());
                int screenHeight = AppPathUtils.getScreenHeight(getContext());
                // Available height for the list, keeping a 20dp margin
                int listHeight2;
                // With y at 0, this takes the else branch whenever the measured list fits within
                // the screen height.
                if (y + listHeight > screenHeight)
                {
                    int temp1 = 0;
                    listHeight2 = temp1 - AppPathUtils.dpToPx(context, 20.0f);
                }
                else
                {
                    // Example: a screen height of 1920 px, where 20 dp is 60 px at density 3,
                    // leaves 1860 px of room.
                    listHeight2 = (screenHeight - y) - AppPathUtils.dpToPx(context, 20.0f);
                }
                int y2 = y + AppPathUtils.dpToPx(context, 20.0f);
                if (x + listWidth > screenWidth)
                {
                    int temp2 = 0;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
                // The list keeps its measured height unless that exceeds the room left. On that
                // screen a 1200 px list stays 1200 px, and a 1900 px list is cut to 1860 px.
                params.height = Math.min(listHeight2, listHeight);
                listView.setLayoutParams(params);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds items to row views. A row's id is its position, and the item click listener above
     * relies on that.
     */
    public class RadioAdapter extends BaseAdapter
    {
        RadioAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return (long)i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {
            // Recycled row views are reused and only a null one is inflated. Every field must
            // therefore be reset on each call, including the icon of unchecked rows.
            if (view == null)
            {
                view = SkinHelper.inflateView(context, R.layout.cc, null);
            }
            ((TextView)view.findViewById(R.id.id)).setText((CharSequence)items.get(i));
            ((ImageView)view.findViewById(R.id.n5)).setImageResource(i == selectedIndex ? R.drawable.mx : R.drawable.mw);
            return view;
        }
    }
}
