/*
 * Builds the playlist tab: an import button wired to ImportCL at the top, then one row for each
 * regular file in the activity's lrpDir. Each row holds a button named after the file, set to 80%
 * of the activity width, and a delete icon. Both get an ImportedlrpCL built from the same name,
 * activity and file. The rows reflect the directory only at the moment the tab content is created.
 */
package norritix.piano;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import java.io.File;

/** TabContentFactory, which display the buttons of the tab playlist
*/
class TcfMidi implements TabHost.TabContentFactory {
  LearnPianoActivity lpa;

  /** Constructor
   * @param lp main activity
   */
  public TcfMidi(LearnPianoActivity lp) {
    lpa = lp;
  }
  
  public View createTabContent(String tag) {
 
    ScrollView sv = new ScrollView(lpa);
    LinearLayout panel = new LinearLayout(lpa);
    panel.setOrientation(LinearLayout.VERTICAL);
    Button btnImport = new Button(lpa);
    btnImport.setText(lpa.getString(R.string.importMidi));
    btnImport.setTextColor(lpa.btnCol);
    btnImport.setBackgroundDrawable(lpa.getResources().getDrawable(R.drawable.mybutton));
    btnImport.setOnClickListener(new ImportCL(lpa));
   
    panel.addView(btnImport);

    // set playlists
    if(lpa.lrpDir != null) {
      File[] children = lpa.lrpDir.listFiles();
      if(children != null) {
        // listFiles does not guarantee any order, so the rows are not sorted; subdirectories are
        // skipped.
        for(File f : children) {
          if(!f.isFile()) continue;
          String name = f.getName();
          LinearLayout.LayoutParams lp_panel = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
          LinearLayout panelPiece = new LinearLayout(lpa);
          panelPiece.setLayoutParams(lp_panel);
          panelPiece.setOrientation(LinearLayout.HORIZONTAL);
          panel.setGravity(Gravity.FILL_VERTICAL);
          Button btnPiece = new Button(lpa);
          btnPiece.setText(name);
          btnPiece.setTextColor(lpa.btnCol);
          btnPiece.setBackgroundDrawable(lpa.getResources().getDrawable(R.drawable.mybutton));
          btnPiece.setOnClickListener(
                                new ImportedlrpCL(name, lpa, f));
          
          // Integer arithmetic; for example, an activity width of 1080 gives 864 px.
          btnPiece.setWidth(lpa.width*8/10);
          panelPiece.addView(btnPiece);

          ImageView iv = new ImageView(lpa);
          iv.setImageDrawable(lpa.getResources().getDrawable(android.R.drawable.ic_delete));
          iv.setOnClickListener(
                                  new ImportedlrpCL(name, lpa, f));
          panelPiece.addView(iv);
          panel.addView(panelPiece);
        }  
      }
    }
    sv.addView(panel);

    return sv;
  }

}
