/*
 * Builds the start screen as a plain ListView of gallery titles and opens the matching gallery on
 * a tap. AndromoActivity.onCreate calls setContentView() first, which creates the list, so
 * onCreate may use it right after super.onCreate. GALLERIES and TITLES are parallel arrays, and
 * the list position indexes both.
 */
package landator.bathroom.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries by their titles, and a tap opens that gallery.
 */
public class HomeActivity extends AndromoActivity
{
    /**
     * Keep this in the same order as TITLES and at least as long, because the tapped row's
     * position indexes it directly.
     */
    static final Class<?>[] GALLERIES = {Gallery84077.class, Gallery84078.class, Gallery84079.class,
            Gallery84080.class, Gallery84081.class, Gallery84082.class};
    private static final int[] TITLES = {R.string.Gallery84077_activity_title, R.string.Gallery84078_activity_title,
            R.string.Gallery84079_activity_title, R.string.Gallery84080_activity_title,
            R.string.Gallery84081_activity_title, R.string.Gallery84082_activity_title};

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        // Titles are resolved here rather than in a static field because string resources need a
        // Context; row i shows TITLES[i].
        final String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++)
            titles[i] = getString(TITLES[i]);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ActivityLauncher.launch(HomeActivity.this, new Intent(HomeActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView()
    {
        list = new ListView(this);
        setContentView(list);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // False hides the action bar's Up arrow, so onOptionsItemSelected hands Home taps to the
        // superclass.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[0];
    }
}
