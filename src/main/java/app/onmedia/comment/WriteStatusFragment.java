package app.onmedia.comment;

public class WriteStatusFragment {
}
