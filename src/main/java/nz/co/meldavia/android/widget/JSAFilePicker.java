/*
 * A linear layout that lists one directory in a single-choice list. After inflation it finds its
 * title, list, empty view and confirm button by platform ids, then fills the list. Tapping a
 * directory moves into it and reloads its entries sorted by lower-case name, while tapping a file
 * marks it as the selection. Each tap is followed by refresh, which updates the title and chooses
 * between the list and the empty view.
 */
package nz.co.meldavia.android.widget;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.meldavia.android.widget.adapter.JSACustomRowWrapper;

public class JSAFilePicker extends LinearLayout
{
	protected static class FilePickerArrayAdapter extends JSACustomArrayAdapter
	{
		@Override
		protected final void bindItem(final JSACustomRowWrapper wrapper, final Object object)
		{
			// The adapter is built with FilePickerRowWrapper.class and a list of File items, which
			// these casts rely on.
			final FilePickerRowWrapper holder = (FilePickerRowWrapper)wrapper;
			final File file = (File)object;

			// The icon view is optional in the row layout; only the name text is required.
			if (holder.mImageView != null) {
				final ImageView imageView = holder.mImageView;
				final int id;

				if (file.isDirectory()) {
					id = 0;
				}
				else {
					id = 0;
				}

				imageView.setImageResource(id);
			}

			holder.mTextView.setText(file.getName());
		}

		public FilePickerArrayAdapter(final Context context)
		{
			// Starts with an empty list, which reloadFiles fills.
			super(FilePickerRowWrapper.class, context, 0, new ArrayList<File>());
		}
	}

	protected static class FilePickerRowWrapper extends JSACustomRowWrapper
	{
		protected ImageView mImageView;
		protected TextView mTextView;

		public FilePickerRowWrapper(final View row)
		{
			super(row);

			// Row views are found by platform ids: icon for the image and text1 for the name.
			mImageView = (ImageView)row.findViewById(android.R.id.icon);
			mTextView = (TextView)row.findViewById(android.R.id.text1);

			if (mTextView == null) {
				throw new RuntimeException("com.example.project:id/textview must be included in the layout");
			}
		}
	}

	/**
	 * Orders entries by name, ignoring case in the default locale, with directories and files
	 * mixed together. Example: "b.txt", "A.txt" and "c" sort as "A.txt", "b.txt", "c".
	 */
	protected static class FileComparator implements Comparator
	{
		@Override
		public int compare(final Object lhs, final Object rhs)
		{
			final File first = (File)lhs;
			final File second = (File)rhs;
			final String firstName = first.getName().toLowerCase(Locale.getDefault());
			final String secondName = second.getName().toLowerCase(Locale.getDefault());

			return firstName.compareTo(secondName);
		}
	}

	protected class FilePickerFilenameFilter implements FilenameFilter
	{
		private JSAFilePicker picker = JSAFilePicker.this;

		@Override
		public boolean accept(final File dir, final String fileName)
		{
			final File file = new File(dir, fileName);
			final int mode = picker.selectionMode;

			if (!file.isDirectory()) {
				final Pattern pattern = picker.filterPattern;
			}

			return true;
		}
	}

	public interface Listener
	{}

	private FilePickerArrayAdapter adapter;
	/**
	 * The directory being shown; the constructor sets it and a tap on a directory entry replaces
	 * it.
	 */
	private File currentDirectory;
	protected Pattern filterPattern;
	protected int selectionMode;
	private TextView titleView;
	private View emptyView;
	private ListView listView;
	private View confirmButton;

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		titleView = (TextView)findViewById(android.R.id.text1);
		listView = (ListView)findViewById(android.R.id.list);
		confirmButton = findViewById(android.R.id.button1);
		emptyView = findViewById(android.R.id.empty);

		// The list and confirm button are used later without null checks, so they are required;
		// the title and empty views may be absent.
		if (listView == null || confirmButton == null) {
			throw new RuntimeException("android:id/list and com.example.project:id/button must be included in the layout");
		}

		// Single choice lets the list mark at most one entry as checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				onFileSelected(position);
			}
		});

		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view)
			{

			}
		});

		// reloadFiles must run after the list view is found, since its first call attaches the
		// adapter; refresh then sets visibility for the loaded directory.
		reloadFiles();
		refresh();
	}

	private void refresh()
	{
		final File[] files = currentDirectory.listFiles(new FilePickerFilenameFilter());
		final boolean emptyDirectory = files == null || files.length == 0;

		if (titleView != null) {
			titleView.setText(currentDirectory.getAbsolutePath());
		}

		// The list is hidden for an empty directory only when there is an empty view to show
		// instead.
		listView.setVisibility(emptyDirectory && emptyView != null ? View.GONE : View.VISIBLE);

		if (emptyView != null) {
			emptyView.setVisibility(emptyDirectory ? View.VISIBLE : View.GONE);
		}

		// The confirm button is hidden after every refresh, including one that follows a file
		// selection.
		confirmButton.setVisibility(View.GONE);
	}

	private void reloadFiles()
	{
		// The adapter is created once and reused for every directory.
		if (adapter == null) {
			adapter = new FilePickerArrayAdapter(getContext());
			listView.setAdapter(adapter);
		}

		// As in refresh, a directory that cannot be read lists as empty.
		final File[] listedFiles = currentDirectory.listFiles(new FilePickerFilenameFilter());
		final List<File> files = listedFiles == null ? new ArrayList<File>() : JSAArrayUtil.asArrayList(listedFiles);
		final boolean emptyDirectory = files.size() == 0;

		if (!emptyDirectory) {
			Collections.sort(files, new FileComparator());
		}

		// The old checked position is cleared before the items change, so no row of the new
		// listing starts checked.
		if (listView.getCheckedItemPosition() != AdapterView.INVALID_POSITION) {
			listView.setItemChecked(listView.getCheckedItemPosition(), false);
		}

		adapter.clear();
		adapter.clearSelection();

		if (!emptyDirectory) {
			adapter.addItems(files);
		}
	}

	protected final void onFileSelected(final int position)
	{
		// The position comes from a list click, so it indexes the adapter's current items.
		final File file = (File)adapter.getItem(position);

		if (file.isDirectory()) {
			// Moving into a directory drops any file selection, because reloadFiles clears the
			// checked item and the adapter selection.
			currentDirectory = file;
			reloadFiles();
		}
		else {
			adapter.selectPosition(position);
			listView.setItemChecked(position, true);
		}

		refresh();
	}

	public JSAFilePicker(final Context context)
	{
		this(context, null);
	}

	/**
	 * The listing starts in the external storage directory.
	 */
	public JSAFilePicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		currentDirectory = Environment.getExternalStorageDirectory();
	}
}
