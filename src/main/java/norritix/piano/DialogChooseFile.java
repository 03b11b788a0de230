/*
 * Shows an AlertDialog file browser for MIDI files. It starts in the folder saved under
 * "midiFolder", or the external storage root. Tapping ".." or a directory moves there, saves that
 * folder and rebuilds the list. Tapping a file passes it to Result.onChooseFile and closes the
 * dialog.
 */
package norritix.piano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogChooseFile implements AdapterView.OnItemClickListener, android.content.DialogInterface.OnClickListener {
/**
 * Receives the file the user picked.
 */
public interface Result {
	void onChooseFile(File file);
	}
	
	Context m_context;
	
	File m_currentDir;
	List<File> m_entries = new ArrayList<File>();

	Result m_result = null;

	AlertDialog m_alertDialog;
	ListView m_list;
	
	/**
	* contructeur 
	* @param ctx contexte parent qui affiche la dialog
	* @param res objet qui possede la methode de callback
	*/
	public DialogChooseFile(Context ctx, Result res) {
		m_context = ctx;
		m_result = res;
		try{
			// Reads the preferences through the static LearnPianoActivity.lpa. If that throws
			// anything, the browser starts at the storage root instead.
			SharedPreferences pref = LearnPianoActivity.lpa.getPreferences(Context.MODE_PRIVATE);
			String startDir = pref.getString("midiFolder",Environment.getExternalStorageDirectory().getAbsolutePath());
			m_currentDir = new File(startDir);
		}
		catch(Exception e){
			m_currentDir = Environment.getExternalStorageDirectory();
		}
		listDirs();
		
		// The adapter shows m_entries directly, so listDirs must fill the list before this.
		final DirAdapter adapter = new DirAdapter(R.layout.list_item);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.dlg_choosedir_title);
		builder.setAdapter(adapter, this);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				}
			});
		m_alertDialog = builder.create();

		m_list = m_alertDialog.getListView();
		m_list.setOnItemClickListener(this);
		m_alertDialog.show();
			
		}

		
		/**
		 * Does nothing, because navigation is handled in onItemClick.
		 */
		public void onClick(DialogInterface dialog, int which) {
		
		}
		
		/**
		 * Shows only the name, with a leading icon: an up arrow for "..", a file icon for files,
		 * and a folder icon otherwise.
		 */
		public class DirAdapter extends ArrayAdapter<File> {
			public DirAdapter (int resid) {
				super(m_context, resid, m_entries);
				}
			
			@Override public View getView (int position, View convertView, ViewGroup parent) {
				TextView textview = (TextView) super.getView(position, convertView, parent);
				File file = m_entries.get(position);
				textview.setText(file.getName());
				
				int iconres;
				// ".." is tested by name first because new File("..") refers to a relative path,
				// not to a listed entry.
				if(file.getName().equals(".."))
				iconres = R.drawable.gtk_go_up;
				else if(file.isFile())
				iconres = R.drawable.gtk_file;
				else
				iconres = R.drawable.gtk_directory;
				textview.setCompoundDrawablesWithIntrinsicBounds(m_context.getResources().getDrawable(iconres), null, null, null);
				
				return textview;
				}
			}
			
		/**
		 * Refills m_entries. ".." is added unless the folder has no parent. If listFiles returns
		 * null, only ".." can remain.
		 */
		private void listDirs () {
			m_entries.clear();
			File[] files = m_currentDir.listFiles();
			if(m_currentDir.getParent() != null) m_entries.add(new File(".."));
			
if(files != null){
			for (File file : files) {
				if(!file.isDirectory()){
					String filename = file.getName();
					// Takes the text after the last dot. A name with no dot is used whole, so a
					// file named "midi" also matches.
					String extension = filename.substring(filename.lastIndexOf(".")+1,
					filename.length()).toUpperCase();
					if(extension.equals("MID") || extension.equals("MIDI"))
					m_entries.add(file);
					}
				else
					m_entries.add(file);
				}
				}
				// Example: [Songs, b.mid, A.MID, ..] sorts to .., A.MID, b.mid, Songs: ".." first,
				// then files before folders, with names compared in lower case.
				Collections.sort(m_entries, new Comparator<File>() {
					public int compare (File f1, File f2) {
						if(f1.getName().equals("..")) return -1;
						else if(f2.getName().equals("..")) return 1;
						else if(f1.isFile() == f2.isFile()) return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
						else if(f1.isFile()) return -1;
						else return 1;
						}
				});
			}
			
			public void onItemClick(AdapterView<?> parent, View list, int pos, long id) {
				if(pos < 0 || pos >= m_entries.size()) return;
				
				if(m_entries.get(pos).getName().equals("..")) {
					// ".." is only listed when a parent exists, so getParentFile is not null here.
					m_currentDir = m_currentDir.getParentFile();
					}
				else {
					m_currentDir = m_entries.get(pos);
					// A chosen file ends the browse without saving the folder.
					if(m_currentDir.isFile()) {
					if(m_result != null) m_result.onChooseFile(m_currentDir);
					m_alertDialog.dismiss();
					return;
					}
				}
				// Saves each folder visited so that the next dialog opens there.
				SharedPreferences.Editor e = LearnPianoActivity.lpa.getPreferences(Context.MODE_PRIVATE).edit();
				e.putString("midiFolder", m_currentDir.getAbsolutePath());
				e.commit();
				listDirs();
				// A new adapter is set over the refreshed list so that the ListView redraws.
				final DirAdapter adapter = new DirAdapter(R.layout.list_item);
				m_list.setAdapter(adapter);
				}
				
	}
