/*
 * Base for list fragments that lay a status view over their RecyclerView, with three states:
 * loading, a text message, or retry. initEmptyView inflates that view, adds it full size to the
 * RecyclerView's parent, wires the retry button and starts in the loading state. Each show method
 * sets every child's visibility, so exactly one state is visible at a time. initEmptyView must be
 * called before any show or hide method, since the view fields are null until then, and
 * showEmptyListMessage also needs the context stored in onAttach.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;

public class BaseEmptyFragment extends Fragment {

    protected ProgressLoading progress;
    private EmptyRetryListener retryListener;

    private TextView emptyText;
    private ImageView retryButton;
    private TextView retryText1;
    private TextView retryText2;
    private View emptyView;
    private Context context;

    protected void showRetry() {
        emptyView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        retryText1.setVisibility(View.VISIBLE);
        retryText2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void initEmptyView(LayoutInflater layoutInflater, RecyclerView recyclerView, EmptyRetryListener listener) {
        this.retryListener = listener;
        // Inflated with no parent, so the layout's own root parameters are not applied;
        // match-parent parameters are supplied when it is added below.
        emptyView = layoutInflater.inflate(R.layout.view_empty, null);
        progress = emptyView.findViewById(R.id.empty_progress);
        emptyText = emptyView.findViewById(R.id.empty_text);
        retryButton = emptyView.findViewById(R.id.empty_retry_button);
        retryText1 = emptyView.findViewById(R.id.empty_retry_text1);
        retryText2 = emptyView.findViewById(R.id.empty_retry_text2);
        // The RecyclerView must already have a ViewGroup parent, and the status view is added
        // there as a sibling.
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(emptyView, layoutParams);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click first switches to the loading state and then notifies the listener.
                // With no listener, the click does nothing.
                if (retryListener != null) {
                    showLoading();
                    retryListener.onRetryClick();
                }
            }
        });
        showLoading();
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Returns true only while the loading state is showing. The message and retry states return
     * false, as does a call before initEmptyView.
     */
    protected boolean isEmptyShown() {
        if (emptyView != null && progress != null) {
            return emptyView.getVisibility() == View.VISIBLE && progress.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    protected void showEmptyListMessage() {
        showEmptyMessage(context.getResources().getString(R.string.list_empty));
    }

    protected void showEmptyMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        emptyText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        retryText1.setVisibility(View.GONE);
        retryText2.setVisibility(View.GONE);
        emptyText.setText(message);
    }

    protected void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);

        emptyText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        retryText1.setVisibility(View.GONE);
        retryText2.setVisibility(View.GONE);
    }

    /**
     * Implemented by subclasses to reload their data when the retry button is pressed.
     */
    public interface EmptyRetryListener {
        void onRetryClick();
    }
}
