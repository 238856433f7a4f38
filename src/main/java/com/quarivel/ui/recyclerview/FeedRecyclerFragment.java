/*
 * Abstract Fragment base with no members of its own, extended by the paged recycler fragment.
 */
package com.quarivel.ui.recyclerview;

import android.app.Fragment;

public abstract class FeedRecyclerFragment extends Fragment {
}
