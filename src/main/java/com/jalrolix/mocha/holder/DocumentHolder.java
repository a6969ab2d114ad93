/*
 * Shows a document's name in a list row and forwards presses of its download button to an
 * OnDocumentClickListener. bind stores the document and attaches the button listener, and onClick
 * passes on whichever document was bound last.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.DocumentModel;

public class DocumentHolder extends ClickableViewHolder implements View.OnClickListener {

    private DocumentModel document;
    private TextView nameText;
    private Button downloadButton;
    private OnDocumentClickListener listener;


    public DocumentHolder(View view, Context mContext, OnDocumentClickListener listener) {
        super(view);
        this.listener = listener;
        nameText = (TextView) view.findViewById(R.id.holder_document_name);
        downloadButton = (Button) view.findViewById(R.id.holder_document_button);
    }

    /**
     * This runs on every bind; setting the listener again just replaces the earlier one.
     */
    private void attachClickListener() {
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        document = (DocumentModel) data;
        nameText.setText(document.getName());
        attachClickListener();
    }

    @Override
    public void onClick(View v) {
        // Only the download button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.holder_document_button:
                listener.onDocumentClick(document);
                break;
            default:
                break;
        }
    }

    public interface OnDocumentClickListener {
        void onDocumentClick(DocumentModel documentModel);
    }
}
