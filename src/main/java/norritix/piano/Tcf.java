/*
 * Builds the scrollable content of one library tab. The tag names a level in the library, and each
 * piece of that level becomes a row. A row is either one button opening the piece's file, or a
 * label followed by one button per part. Every button gets an Ocl listener carrying the file, the
 * piece name and the level name. As a side effect, the activity's allPiece string is rebuilt from
 * this tab's piece names.
 */
package norritix.piano;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.TreeSet;

/** Display on the piece tabs the songs as buttons.
 *  Also insert the callbacks on piece button click.
 */
class Tcf implements TabHost.TabContentFactory {
  Biblio bib;
  LearnPianoActivity lpa;

  /** Constructor
   * @param bi the songs library
   * @param lp main activity
   */
  public Tcf(Biblio bi, LearnPianoActivity lp) {
    bib = bi;
    lpa = lp;
  }
  public View createTabContent(String tag) {
    ScrollView sv = new ScrollView(lpa);
    LinearLayout panel = new LinearLayout(lpa);
    panel.setOrientation(LinearLayout.VERTICAL);
    Level level = bib.levels.get(tag);
    // Copying the keys into a TreeSet puts the rows in sorted key order. The displayed name drops
    // the first 4 characters of each key, so a key shorter than 4 characters throws.
    TreeSet<String> pieces = new TreeSet<String>(level.pieces.keySet());
    // allPiece is reset on every call, so it only holds the names from the most recently built
    // tab, each followed by "|", for example "A|B|".
    lpa.allPiece="";
    for(String pieceNm : pieces) {
      String pieceName = pieceNm.substring(4);
      lpa.allPiece=lpa.allPiece+pieceName+"|";
      LinearLayout panelPiece = new LinearLayout(lpa);
      panelPiece.setOrientation(LinearLayout.HORIZONTAL);
      Piece piece = level.pieces.get(pieceNm);
      TreeSet<String> parts = new TreeSet<String>(piece.parts.keySet());
      if(parts.isEmpty()) {
        Button btnPiece = new Button(lpa);
        btnPiece.setText(pieceName);
        btnPiece.setTextColor(lpa.btnCol);
        btnPiece.setBackgroundDrawable(lpa.getResources().getDrawable(R.drawable.mybutton));
        btnPiece.setOnClickListener(new Ocl(piece.filename,lpa,pieceName,level.name));
        panelPiece.addView(btnPiece);
      }
      else {
        TextView btnPiece = new TextView(lpa);
        btnPiece.setText(pieceName);
        panelPiece.addView(btnPiece);
        // Part buttons follow sorted part-key order and are labelled with the full part key.
        for(String p : parts) {
          Part part = piece.parts.get(p);
          Button btnPart = new Button(lpa);
          btnPart.setText(p);
          btnPart.setTextColor(lpa.btnCol);
          btnPart.setBackgroundDrawable(lpa.getResources().getDrawable(R.drawable.mybutton));
          btnPart.setOnClickListener(new Ocl(part.filename,lpa,pieceName,level.name));
          panelPiece.addView(btnPart);
        }
      }
      panel.addView(panelPiece);
    }
    sv.addView(panel);
    return sv;
  } 
}
