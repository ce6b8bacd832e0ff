/*
 * Static helpers for a desktop SWT application. They provide modal dialogs for a single answer, a
 * yes/no choice, a message and an options form, plus a separate browser window. They also turn
 * HTML entities and misdecoded characters into plain text, check for digits and months, look up
 * English-to-French labels, format an address and wait while keeping the UI responsive. Each
 * blocking dialog helper builds a throwaway parent Shell, runs its own event loop until the dialog
 * is disposed, then disposes that parent, so callers must be on the SWT UI thread and regain
 * control only after the user answers. Dialog labels pass through translate, and askParam edits
 * its caller's array in place.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Generic routines (dialogs, string helpers, translation, timed wait) shared across the application.
 */
public class Util {

    /**
     * Opens the MMM browser in its own window on the given URL
     */
    public static void openBrowser(String url){
        // A parent-less Shell makes the browser a separate top-level window. Unlike the dialogs
        // below, no event loop runs here, so the method returns as soon as the window is shown and
        // the caller's own loop keeps it alive.
        Shell bshell = new Shell();
        bshell.setText(translate("MMM Browser"));
        bshell.setLayout(new FillLayout());
        // The Browser fills the whole window because of the FillLayout set just before it.
        Browser browser = new Browser(bshell, SWT.NONE);
        browser.setUrl(url);
        bshell.open();
    }

    /**
     * Carries the answer from the OK listener to openDialog's return statement. It is static so
     * the anonymous listener can write it, and it is shared by every call, which is why openDialog
     * resets it first.
     */
    private static String reponse;
    /**
     * Opens a basic dialog box asking a question to the user.
     *
     * @param the question to ask
     * @return the user answer
     */
    public static String openDialog(String question, String defaultValue) {
        // Initialize the user response
        reponse = "";
        // Create the shell to generate the Dialog
        final Shell shell = new Shell ();
        // Use this shell to get the display
        Display display = shell.getDisplay();
        // Create the Dialog
        final Shell dialog =
            new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText("MMM");
        FormLayout formLayout = new FormLayout ();
        // Margins and spacing of 10 pixels keep the label, field and buttons apart without
        // per-control offsets.
        formLayout.marginWidth = 10;
        formLayout.marginHeight = 10;
        formLayout.spacing = 10;
        dialog.setLayout (formLayout);
        // Label
        Label label = new Label (dialog, SWT.NONE);
        label.setText(question);
        FormData data = new FormData ();
        // The label gets an empty FormData, so it sits at the form's top-left corner and the other
        // controls are placed relative to it or to the dialog edges.
        label.setLayoutData (data);
        // Cancel button
        Button cancel = new Button (dialog, SWT.PUSH);
        cancel.setText(translate("Cancel"));
        data = new FormData ();
        data.width = 60;
        // Cancel is pinned to the bottom-right corner: 100 percent of the width and of the height,
        // with no offset.
        data.right = new FormAttachment (100, 0);
        data.bottom = new FormAttachment (100, 0);
        cancel.setLayoutData (data);
        // Cancel only closes the dialog and leaves reponse at the empty string set at the start.
        // The caller therefore gets "" exactly as if the user had cleared the field and pressed
        // OK.
        cancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                dialog.close();
            }
        });
        // Answer field
        final Text text = new Text (dialog, SWT.BORDER);
        data = new FormData ();
        data.width = 200;
        // Left attachment to the label with default alignment puts the field just right of the
        // question. Its top is centered on the label and its bottom rests on the Cancel button, so
        // the field sits between the question and the buttons.
        data.left = new FormAttachment (label, 0, SWT.DEFAULT);
        data.right = new FormAttachment (100, 0);
        data.top = new FormAttachment (label, 0, SWT.CENTER);
        data.bottom = new FormAttachment (cancel, 0, SWT.DEFAULT);
        text.setLayoutData (data);
        // The one-argument overload passes an empty string here, so the field starts blank.
        text.setText(defaultValue);
        // OK
        Button ok = new Button (dialog, SWT.PUSH);
        ok.setText("OK");
        data = new FormData ();
        data.width = 60;
        // OK is attached to the left of Cancel and shares its bottom edge, so the two buttons form
        // one row.
        data.right = new FormAttachment (cancel, 0, SWT.DEFAULT);
        data.bottom = new FormAttachment (100, 0);
        ok.setLayoutData (data);
        ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The text is read before close because closing disposes the dialog and its Text
                // widget, after which getText can no longer be called.
                reponse = text.getText();
                dialog.close();
            }
        });
        // Making OK the default button lets Enter in the field confirm the answer without a click.
        dialog.setDefaultButton (ok);
        text.setFocus();
        // pack sizes the dialog to its controls' preferred sizes, including the 200-pixel field
        // and the 60-pixel buttons.
        dialog.pack();
        dialog.open();
        // Show the dialog
        while (!dialog.isDisposed ()) {
            if (!display.readAndDispatch ()) display.sleep ();
        }
        // The hidden parent is disposed only after the loop, because the dialog is its child and
        // would be disposed with it.
        shell.dispose();
        return reponse;
    }
    public static String openDialog(String question) {
        // Same dialog with the answer field starting empty.
        return openDialog(question, "");
    }
    /**
     * Displays a basic message box with an OK button
     * @param message to display
     */
    public static void msgBox(String mess) {
        // Create the shell to generate the Dialog
        Shell shell = new Shell ();
        // With no style bits the box shows the platform's default single OK button, and open
        // blocks until the user dismisses it.
        MessageBox mb = new MessageBox(shell);
        mb.setMessage(mess);
        mb.setText("MMM");
        mb.open();
        // The temporary parent shell is released once the box has been dismissed.
        shell.dispose();
    }
    /**
     * Opens a yes/no popup window 
     * @param message to display
     * @return a boolean whether the user clicked yes or not
     */
    public static boolean yesBox(String mess) {
        // Create the shell to generate the Dialog
        Shell shell = new Shell ();
        MessageBox mb = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        mb.setMessage(mess);
        // open blocks and returns the id of the button that dismissed the box.
        int rc = mb.open();
        shell.dispose();
        // Only YES gives true; NO, or any other way the box is closed, gives false.
        if (rc == SWT.YES) return true;
        return false;
    }
    /**
     * Opens the options dialog with the param information currently in use
     * and stores the edited values back into param when saved
     */
    public static String[][] askParam(final String[][] param) {
        // Create the shell to generate the Dialog
        Shell shell = new Shell ();
        // Use this shell to get the display
        Display display = shell.getDisplay();
        // Create the Dialog
        final Shell dialog =
            new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(translate("Options"));
        FormLayout formLayout = new FormLayout ();
        formLayout.marginWidth = 10;
        formLayout.marginHeight = 10;
        formLayout.spacing = 10;
        dialog.setLayout (formLayout);
        // Label
        FormData data = new FormData ();
        // Each param row holds its value at index 0, its label text at index 1 and its kind at
        // index 2 ("text", "html", "bool" or "lang"). The widget arrays use the same index as the
        // rows, so the Save listener can find each row's control by i.
        Label [] label = new Label [param.length];
        // Tracks the most recently placed label, so each shown row is stacked below the previous
        // shown row rather than below row i-1.
        Label lastlabel = null;
        // Text option
        final Text [] text = new Text [param.length];
        // Boolean option
        final Button [] button = new Button [param.length];
        // Language option
        final Combo []  combo = new Combo[param.length];        
        for (int i=0;i<param.length;i++) {
            // Rows whose label entry is the "" literal are skipped here and in the Save listener,
            // so they are neither shown nor changed.
            if (param[i][1]!=""){
                data = new FormData ();
                label[i] = new Label (dialog, SWT.NONE);
                label[i].setText(translate(param[i][1]));
                // An "html" row's label is made 100 pixels tall to match its field. The next row
                // attaches to the bottom of this label, so without the extra height it would
                // overlap the tall field.
                if (param[i][2].contentEquals("html"))
                    data.height=100;
                // The first row has no top attachment and so sits at the top margin. Later rows
                // attach just below the previous shown label.
                if (i>0) data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
                label[i].setLayoutData (data);
                //Text option
                if (param[i][2].contentEquals("text")) {
                    text[i] = new Text (dialog, SWT.BORDER);
                    text[i].setText(param[i][0]);
                    data = new FormData ();
                    data.width=217;
                    // Every control starts at 30 percent of the dialog width, which lines up the
                    // value column whatever the label length.
                    data.left = new FormAttachment (30, 0);
                    if (i>0) data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
                    text[i].setLayoutData (data);
                }
                //Large Text Option
                if (param[i][2].contentEquals("html")) {
                    // The html kind gets a wider (540) and taller (100) field with a vertical
                    // scroll bar, against 217 pixels wide for the plain text kind.
                    text[i] = new Text (dialog, SWT.BORDER | SWT.V_SCROLL);
                    text[i].setText(param[i][0]);
                    data = new FormData ();
                    data.width=540; 
                    data.height=100;
                    data.left = new FormAttachment (30, 0);
                    if (i>0) data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
                    text[i].setLayoutData (data);
                }	
                //Boolean Option
                if (param[i][2].contentEquals("bool")) {
                    button[i] = new Button (dialog, SWT.CHECK);
                    // Only a value of exactly "1" checks the box; any other value, "0" included,
                    // leaves it unchecked.
                    if (param[i][0].contentEquals("1")) button[i].setSelection(true);
                    else button[i].setSelection(false);
                    data = new FormData ();
                    data.left = new FormAttachment (30, 0);
                    if (i>0) data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
                    button[i].setLayoutData (data);
                }
                // Language option
                if (param[i][2].contentEquals("lang")) {
                    combo[i] = new Combo (dialog, SWT.READ_ONLY);
                    // The read-only combo offers only the EN and FR codes, and the row's current
                    // value is shown through setText.
                    combo[i].setItems (new String [] {"EN", "FR"});
                    combo[i].setSize (200, 200);
                    combo[i].setText (param[i][0]);
                    data = new FormData ();
                    data.left = new FormAttachment (30, 0);
                    if (i>0) data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
                    combo[i].setLayoutData (data);
                }
                // A row of an unrecognised kind still gets a label and becomes lastlabel but gets
                // no control, so Save leaves its value as it was.
                lastlabel=label[i];
            }
        }	
        // Cancel button
        Button cancel = new Button (dialog, SWT.PUSH);
        cancel.setText(translate("Cancel"));
        data = new FormData ();
        data.width = 60;
        // Cancel's top attaches below the last shown label, so the packed dialog grows with the
        // number of rows and the buttons stay under them.
        data.top = new FormAttachment (lastlabel, 0, SWT.BOTTOM);
        data.right = new FormAttachment (100, 0);
        data.bottom = new FormAttachment (100, 0);
        cancel.setLayoutData (data);
        cancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Cancel writes nothing back, so param keeps the values it came in with.
                dialog.close();
            }
        });
        // Save button
        Button ok = new Button (dialog, SWT.PUSH);
        ok.setText(translate("Save"));
        data = new FormData ();
        data.width = 60;
        data.right = new FormAttachment (cancel, 0, SWT.DEFAULT);
        data.bottom = new FormAttachment (100, 0);
        ok.setLayoutData (data);
        ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Save copies each shown row's control state into the same param array. Text kinds
                // copy the field text, a checked bool row becomes "1" and an unchecked one "0",
                // and a lang row takes the combo text. Because the caller's array is changed in
                // place, the argument and the returned array are the same object.
                for (int i=0;i<param.length;i++) {
                    if (param[i][1]!=""){
                        if ((param[i][2].contentEquals("text"))||(param[i][2].contentEquals("html")))
                            param[i][0]=text[i].getText();
                        if (param[i][2].contentEquals("bool")) {
                            if (button[i].getSelection()) param[i][0]="1";
                            else param[i][0]="0";
                        }
                        if (param[i][2].contentEquals("lang"))
                            param[i][0]=combo[i].getText();
                    }
                }
                // Closing only after the copy ends the event loop below with param already
                // updated.
                dialog.close();
            }
        });
        dialog.setDefaultButton (ok);
        dialog.pack();
        dialog.open();
        // Show the dialog
        while (!dialog.isDisposed ()) {
            if (!display.readAndDispatch ()) display.sleep ();
        }
        shell.dispose();
        // Returns the array passed in: edited if Save was pressed, unchanged after Cancel or the
        // close box.
        return param;
    }
    /**
     * Keeps the first line of the string and replaces common HTML entities
     * and badly encoded characters
     * @param string to be simplified
     * @return string considered as text only
     */
    public static String cleanString(String chaine){
        // Only the text before the first newline is kept, then trimmed. For example, "
        // Caf&eacute; &amp; Bar \nsecond" becomes "Caf&eacute; &amp; Bar" here and "Café & Bar" at
        // the end. An input starting with a newline yields "", and a null input throws
        // NullPointerException.
        chaine = chaine.split("\n")[0].trim();
        // Main HTML character codes
        chaine=chaine.replace("&#39;", "'");
        // Each replace scans the whole string and returns a new one, so the order of these calls
        // decides the result whenever one replacement creates text that a later one matches.
        chaine=chaine.replace("&quot;", "\"");
        // Decoding &amp; before &lt; and &gt; means "&amp;lt;" ends as "<". "&amp;quot;" only
        // becomes "&quot;" here and is left as "&quot" by the semicolon pass below.
        chaine=chaine.replace("&amp;","&");
        chaine=chaine.replace("&lt;", "<");
        chaine=chaine.replace("&gt;", ">");
        // Extended set of symbols 
        chaine=chaine.replace("&nbsp;", " ");
        chaine=chaine.replace("&iexcl;", "¡");
        chaine=chaine.replace("&cent;", "¢");
        chaine=chaine.replace("&pound;", "£");
        chaine=chaine.replace("&curren;", "¤");
        chaine=chaine.replace("&yen;", "¥");
        chaine=chaine.replace("&brvbar;", "¦");
        chaine=chaine.replace("&sect;", "§");
        chaine=chaine.replace("&uml;", "¨");
        chaine=chaine.replace("&copy;", "©");
        chaine=chaine.replace("&ordf;", "ª");
        chaine=chaine.replace("&laquo;", "«");
        chaine=chaine.replace("&not;", "¬");
        chaine=chaine.replace("&shy;", "");
        chaine=chaine.replace("&reg;", "®");
        chaine=chaine.replace("&macr;", "¯");
        chaine=chaine.replace("&deg;", "°");
        chaine=chaine.replace("&plusmn;", "±");
        chaine=chaine.replace("&sup2;", "²");
        chaine=chaine.replace("&sup3;", "³");
        chaine=chaine.replace("&acute;", "´");
        chaine=chaine.replace("&micro;", "µ");
        chaine=chaine.replace("&para;", "¶");
        chaine=chaine.replace("&middot;", "·");
        chaine=chaine.replace("&cedil;", "¸");
        chaine=chaine.replace("&sup1;", "¹");
        chaine=chaine.replace("&ordm;", "º");
        chaine=chaine.replace("&raquo;", "»");
        chaine=chaine.replace("&frac14;", "¼");
        chaine=chaine.replace("&frac12;", "½");
        chaine=chaine.replace("&frac34;", "¾");
        chaine=chaine.replace("&iquest;", "¿");
        chaine=chaine.replace("&Agrave;", "À");
        chaine=chaine.replace("&Aacute;", "Á");
        chaine=chaine.replace("&Acirc;", "Â");
        chaine=chaine.replace("&Atilde;", "Ã");
        chaine=chaine.replace("&Auml;", "Ä");
        chaine=chaine.replace("&Aring;", "Å");
        chaine=chaine.replace("&AElig;", "Æ");
        chaine=chaine.replace("&Ccedil;", "Ç");
        chaine=chaine.replace("&Egrave;", "È");
        chaine=chaine.replace("&Eacute;", "É");
        chaine=chaine.replace("&Ecirc;", "Ê");
        chaine=chaine.replace("&Euml;", "Ë");
        chaine=chaine.replace("&Igrave;", "Ì");
        chaine=chaine.replace("&Iacute;", "Í");
        chaine=chaine.replace("&Icirc;", "Î");
        chaine=chaine.replace("&Iuml;", "Ï");
        chaine=chaine.replace("&ETH;", "Ð");
        chaine=chaine.replace("&Ntilde;", "Ñ");
        chaine=chaine.replace("&Ograve;", "Ò");
        chaine=chaine.replace("&Oacute;", "Ó");
        chaine=chaine.replace("&Ocirc;", "Ô");
        chaine=chaine.replace("&Otilde;", "Õ");
        chaine=chaine.replace("&Ouml;", "Ö");
        chaine=chaine.replace("&times;", "×");
        chaine=chaine.replace("&Oslash;", "Ø");
        chaine=chaine.replace("&Ugrave;", "Ù");
        chaine=chaine.replace("&Uacute;", "Ú");
        chaine=chaine.replace("&Ucirc;", "Û");
        chaine=chaine.replace("&Uuml;", "Ü");
        chaine=chaine.replace("&Yacute;", "Ý");
        chaine=chaine.replace("&THORN;", "Þ");
        chaine=chaine.replace("&szlig;", "ß");
        chaine=chaine.replace("&agrave;", "à");
        chaine=chaine.replace("&aacute;", "á");
        chaine=chaine.replace("&acirc;", "â");
        chaine=chaine.replace("&atilde;", "ã");
        chaine=chaine.replace("&auml;", "ä");
        chaine=chaine.replace("&aring;", "å");
        chaine=chaine.replace("&aelig;", "æ");
        chaine=chaine.replace("&ccedil;", "ç");
        chaine=chaine.replace("&egrave;", "è");
        chaine=chaine.replace("&eacute;", "é");
        chaine=chaine.replace("&ecirc;", "ê");
        chaine=chaine.replace("&euml;", "ë");
        chaine=chaine.replace("&igrave;", "ì");
        chaine=chaine.replace("&iacute;", "í");
        chaine=chaine.replace("&icirc;", "î");
        chaine=chaine.replace("&iuml;", "ï");
        chaine=chaine.replace("&eth;", "ð");
        chaine=chaine.replace("&ntilde;", "ñ");
        chaine=chaine.replace("&ograve;", "ò");
        chaine=chaine.replace("&oacute;", "ó");
        chaine=chaine.replace("&ocirc;", "ô");
        chaine=chaine.replace("&otilde;", "õ");
        chaine=chaine.replace("&ouml;", "ö");
        chaine=chaine.replace("&divide;", "÷");
        chaine=chaine.replace("&oslash;", "ø");
        chaine=chaine.replace("&ugrave;", "ù");
        chaine=chaine.replace("&uacute;", "ú");
        chaine=chaine.replace("&ucirc;", "û");
        chaine=chaine.replace("&uuml;", "ü");
        chaine=chaine.replace("&yacute;", "ý");
        chaine=chaine.replace("&lsquo;", "\u2018");
        chaine=chaine.replace("&rsquo;", "\u2019");
        chaine=chaine.replace("&sbquo;", "\u201a");
        chaine=chaine.replace("&ldquo;", "\u201c");
        chaine=chaine.replace("&rdquo;", "\u201d");
        chaine=chaine.replace("&bdquo;", "\u201e");
        chaine=chaine.replace("&trade;", "\u2122");
        // &hearts; becomes a space rather than a symbol.
        chaine=chaine.replace("&hearts;", " ");
        // Removing every semicolon drops the terminator of any entity not listed above and also
        // any literal semicolon. "a; b" becomes "a b", and an unlisted "&hellip;" is left as
        // "&hellip".
        chaine=chaine.replace(";", "");

        //Other codes
        chaine=chaine.replace("Ã©","é");
        // These two-character pairs are how UTF-8 encoded accented letters appear when their bytes
        // are read as single-byte Latin-1 text, such as "Ã¨" for è. Each replace restores the
        // intended letter.
        chaine=chaine.replace("Ã¨","è");
        chaine=chaine.replace("Ã´","ô");
        chaine=chaine.replace("Ã§","ç");
        chaine=chaine.replace("Ã¶","ö");
        chaine=chaine.replace("Ã¼","ü");
        chaine=chaine.replace("Ã¯","ï");
        chaine=chaine.replace("Ã®","î");
        chaine=chaine.replace("Ã¼","ü");
        chaine=chaine.replace("Ã¼","ü");
        chaine=chaine.replace("Ã±","ñ");
        chaine=chaine.replace("Ã¢","â");
        // Runs after the two-character pairs above so they still match. It also removes any "Â"
        // produced from &Acirc; earlier.
        chaine=chaine.replace("Â","");
        // Any "Ã" not consumed by a pair above, including one from &Atilde;, becomes "E". This
        // line has to follow the pairs.
        chaine=chaine.replace("Ã","E");
        chaine=chaine.replace("â?¢",".");
        chaine=chaine.replace("Ä°","I");
        // As the last step, this also turns an "É" produced from &Eacute; above into a plain "E".
        chaine=chaine.replace("É","E");
        return chaine;
    }

    /**
     * Simple test to try to validate whether we have some HTML code in the input string.
     * @param the string to be tested
     * @return a boolean indicating if we have HTML code
     */
    public static boolean containsHTML(String chaine){
        trace("Util.containsHTML: " + chaine);
        // Both characters anywhere in the string, in any order, count as HTML: "a > b < c" returns
        // true while "x < y" returns false. A null input throws.
        if ((chaine.contains("<"))&&(chaine.contains(">"))) { 
            return true;
        }
        trace("Util.containsHTML: false");
        return false;
    }
    /**
     * Used to extract a number from a complex string
     * @param the string containing a number among other text
     * @return the only number surviving in the string
     */
    public static String extractNumber(final String str) {                
        // A null input gives null, and a string with no digit gives "".
        if(str == null) return null;
        StringBuffer strBuff = new StringBuffer();
        char c;
        for(int i = 0 ; i<str.length() ; i++){
            c = str.charAt(i);
            // Every digit is kept in order and all other characters are dropped, so separate
            // numbers are joined: "Age 23, 2 kids" gives "232". Character.isDigit also accepts
            // non-ASCII digits.
            if(Character.isDigit(c)){
                strBuff.append(c);
            }
        }
        return strBuff.toString();
    }
    /**
     * Tests whether a string includes a number. 
     * Uses isDigit, which works with any Unicode char.
     * @param string to check
     * @return a boolean indicating if a number was found in the input string
     */
    public static boolean containsNumber(String str) {
        // An empty string returns false; a null input throws NullPointerException.
        char[] cs = str.toCharArray();
        for(int i=0; i<cs.length; i++) {
            if(Character.isDigit(cs[i])) return true;
        }
        return false;
    }
    /**
     * Tests whether a string includes an English month name. 
     * @param string to check
     * @return a boolean indicating if a month was found in the input string
     */
    public static boolean containsMonth(String str) {
        // Each check is a case-sensitive substring test. "january" returns false, while "Mayor"
        // returns true because it contains "May".
        if (str.contains("January")) return true;
        if (str.contains("February")) return true;
        if (str.contains("March")) return true;
        if (str.contains("April")) return true;
        if (str.contains("May")) return true;
        if (str.contains("June")) return true;
        if (str.contains("July")) return true;
        if (str.contains("August")) return true;
        if (str.contains("September")) return true;
        if (str.contains("October")) return true;
        if (str.contains("November")) return true;
        if (str.contains("December")) return true;

        return false;
    }
    /**
     * Returns the translation of the English text passed in parameter for the
     * system language (only French is translated).
     *
     * To add a message for translation add the English text in the english array
     * and the translation at the same position in the french array
     * 
     * @param The basic English text
     * @return the translated text
     */		
    public static String translate(String str) {
        // Unmatched text, and any text when the language is not French, comes back unchanged.
        String trans=str;
        // List of English sentences matched against the input string
        String[] en = {
                "&Edit",
                "&File",
                "&Tools",
                "About",
                "Add To Friends",
                "Address",
                "Age / infos",
                "Available soon...",
                "Check for new version",
                "City",
                "Clean status",
                "Comment Friends",
                "Connect",
                "Country",
                "Delete",
                "Exit",
                "Export current tab to csv/Excel",
                "Filter",
                "Filter empty status",
                "Friend Id",
                "Friends",
                "Help",
                "Import into current tab from csv/Excel",
                "Insert",
                "MMM Browser ready.",
                "Name",
                "Network",
                "Open",
                "Open Profiles",
                "Options",
                "Reload",
                "Remove filter",
                "Retrieve Friends",
                "Retrieve Friends From Current Browser Page",
                "Save",
                "Save As",
                "Status",
                "Stop",
                "Type",
                "Update Detailed Friends info",
                "Update My Friends List",
                "Update My Friends List (New user start here!)",
                "Welcome to MMM.",
                "Saving...",
                "Opening file...",
                "Connecting to ",
                "Ready.",
                "Commented",
                "Requested",
                "Processing\u0085",
                "Captcha Ignored",
                "Not Commented",
                "Not Requested",
                "Already Sent",
                "Refused",
                "Invalid FriendID!",
                "Not your friend!",
                "No HTML",
                "Not Supported",
                "No license for account ",
                ". Switching to demo mode\u0085",
                "License expired for account ",
                "Your license account ",
                " is about to expire within one month... Please renew your support if you want to use future versions of MMM.",
                "Connexion failed!",
                "Waiting for CAPTCHA!",
                "No connection to the Internet !",
                "MMM Browser",
                "Cancel",
                "No response",
                "Band excluded",
                "Retrieving friends...",
                "Demo version is limited to 50 friends retrieval at a time.",
                " friend(s) selected",	
                "You have unsaved modifications! Still want to exit?",
                "Exporting...", 
                "Importing...",
                "Updating Friends infos...",
                "Updating Friends info for ",
                "Demo version is limited to 50 friends updates at a time.",
                "No Friend Selected! Select all the friends you want to add first.",
                "Enter the message you want to send",
                "Processing friend ",
                "Demo version is limited to 20 user add requests at a time.",
                "No Friend Selected! Select all the friends you want to comment first.",
                "Enter the comment you want to send",
                "Demo version is limited to 20 comments a time.",
                "This network is not supported (yet)",
                "A new version is available ! Would you like to install it ?",
                "Your version is up to date",
                "Myspace account",
                "Myspace password",
                "CQFD account",
                "CQFD password",
                "Facebook account",
                "Facebook password",
                "Default comment",
                "Default add message",
                "Auto retrieve friends info",
                "Display all CAPTCHAs",
                "Auto add friends",
                "Exclude bands",
                "Run Update Friends info",
                "Filter Myspace friends",
                "Filter Facebook friends",
                "Would you like to start Band Manager ?",
                "Start",
                "Auto start Band Manager",
                "Running Band Manager...",
                "Band Manager completed !",
                "YouTube account",
                "YouTube password",
                "Filter YouTube friends",
                "Status",
                "Set status",
                "Filters",
                "Twitter account",
                "Twitter password",
                "Filter Twitter friends",
                "Configure",
                "Starting Band Manager in ",
                "Back",
                "Forward",
                "Cancel Operations",
                "Retrieve Friends From Current Page",
                "Add To Friends From Current Page",
                "Auto Exit from MMM after Band Manager",
                "Exiting MMM in ",
                "Delay...",
                "Disconnected",
                "You have been disconnected !",
                ""
        };
        // Only do it if the language is french
        String lang=System.getProperty("user.language");
        // Uses the JVM's user.language property. With "fr", "Cancel" becomes "Annuler"; with "en",
        // "Cancel" is returned as is. The English list is built on every call even when this early
        // return is taken.
        if (!lang.contentEquals("fr")) return trans;
        // List of French translation
        String[] fr = {
                "&Edition",
                "&Fichier",
                "&Outils",
                "A propos",
                "Ajouter à ses amis",
                "Adresse",
                "Age / infos",
                "Bientôt disponible\u0085",
                "Vérifier les mises à jour",
                "Ville",
                "Nettoyer les statuts",
                "Commenter ses amis",
                "Connecter",			
                "Pays",
                "Supprimer",
                "Quitter",
                "Exporter l'onglet courant vers csv/Excel",
                "Filtrer",
                "Filtrer les statut vides",
                "Friend Id",
                "Amis",
                "Aide",
                "Importez dans l'onglet courant à partir de csv/Excel",
                "Insérer",
                "Navigateur MMM prêt.",
                "Nom",
                "Réseau",
                "Ouvrir",
                "Ouvrir le profil",
                "Options",			
                "Recharger",
                "Annuler les filtres",
                "Ramener les amis",
                "Ramener les amis de la page courante",
                "Enregistrer",
                "Enregistrer sous",
                "Statut",
                "Stop",
                "Type",
                "Mettre à jour les infos détaillées des amis",
                "Mettre à jour ma liste d'amis",
                "Mettre à jour ma liste d'amis (nouvel utilisateur commencez par là !)",
                "Bienvenue dans MMM.",
                "Sauvegarde\u0085",
                "Ouverture du fichier\u0085",
                "Connexion à ",
                "Prêt.",
                "Commenté",
                "Ajouté",
                "Traitement\u0085",
                "Captcha Ignoré",
                "Non Commenté",
                "Non Ajouté",
                "Déjà Envoyé",	
                "Refusée",
                "Friend Id Invalide !",
                "Pas votre ami!",
                "Pas d'HTML",
                "Non Supporté",
                "Pas de licence pour le compte ",
                ". Passage en mode démo\u0085",
                "Licence expirée pour le compte ",
                "Votre licence du compte ",
                " va expirer d'ici un mois\u0085 Merci de renouveller votre support is vous voulez utiliser les prochaines versions de MMM.",
                "La connexion a échouée !",
                "En attente du CAPTCHA !",
                "Pas de connexion à Internet !",
                "Navigateur MMM",
                "Annuler",
                "Pas de réponse",
                "Groupe exclu",
                "Récupération des amis\u0085",
                "La version démo est limitée à 50 récupérations d'amis à la fois.",
                " ami(s) sélectionné(s)",	
                "Vous avez des modifications non sauvegardées ! Quitter quand même ?",
                "Export\u0085", 
                "Import\u0085",
                "Mise à jour des informations des amis\u0085",
                "Mise à jour des informations pour ",
                "La version démo est limitée à 50 mises à jour d'amis à la fois.",
                "Pas d'amis sélectionné ! Sélectionnez d'abord les amis que vous voulez ajouter.",
                "Entrez le message que vous voulez envoyer",
                "Traitement de l'ami ",
                "La version démo est limitée à 20 requêtes à la fois.",
                "Pas d'amis sélectionné ! Sélectionnez d'abord les amis que vous voulez commenter.",
                "Entrez le commentaire que vous voulez envoyer",
                "La version démo est limitée à 20 commentaires à la fois.",
                "Ce réseau n'est pas (encore) supporté",
                "Une nouvelle version est disponible ! Voulez-vous l'installer ?",
                "Votre version est à jour",
                "Compte Myspace",
                "Mot de passe Myspace",
                "Compte CQFD",
                "Mot de passe CQFD",
                "Compte Facebook",
                "Mot de passe Facebook",
                "Commentaire par défaut",
                "Message d'invitation par défaut",
                "Mettre à jour les infos des amis",
                "Afficher tous les CAPTCHAs",
                "Ajouter automatiquement les amis",
                "Exclure les groupes",
                "Lancer la mise à jour des infos",
                "Filtrer vos amis sur Myspace",
                "Filtrer vos amis sur Facebook",
                "Voulez-vous démarrer Band Manager ?",
                "Démarrer",
                "Démarrage auto. de Band Manager",
                "Lancement de Band Manager...",
                "Band Manager terminé !",
                "Compte YouTube",
                "Mot de passe YouTube",
                "Filtrez vos amis sur YouTube",
                "Statut",
                "Mettre à jour les statuts",
                "Filtres",
                "Compte Twitter",
                "Mot de passe Twitter",
                "Filtrez vos amis sur Twitter",
                "Configurer",
                "Démarrage de Band Manager dans ",
                "Reculer",
                "Avancer",
                "Arrêt des opérations en cours",
                "Ramener les amis de la page actuelle",
                "Ajouter les amis de la page actuelle",
                "Sortie auto. de MMM à la fin Band Manager",
                "Sortie de MMM dans ",
                "Temporisation...",
                "Déconnecté",
                "Vous avez été déconnecté !",
                ""
        };      
        // Matching is exact and case-sensitive, including the leading or trailing spaces in
        // fragments such as "Connecting to ". fr[i] is the translation of en[i] by position, so
        // entries must be added or removed at the same index in both arrays. The first match wins,
        // so the duplicated "Status" entry resolves at its first position.
        for (int i=0;i<en.length;i++) {
            if (en[i].contentEquals(str)) return fr[i];
        }
        return trans;
    }

    public static void trace(String mess){
    }
    /**
     * Builds an address string with city and country
     * @param the friend object concerned
     * @return a String containing the city and country if any
     */
    public static String buildAddress(Friend friend){
        // An empty city yields just the country and an empty country just the city. With both set
        // the result is like "Paris, France", and with both empty it is "".
        String address = "";
        if(friend.getCity().contentEquals("")){
            address = friend.getCountry();
        }else if(friend.getCountry().contentEquals("")){
            address = friend.getCity();
        }else{
            address = friend.getCity() + ", " + friend.getCountry();
        }
        return address;
    }
    /**
     * Simple timed wait routine that keeps dispatching SWT events while waiting.
     * @param the display from the SWT object currently running (myBrowser, myShell...)
     * @param the duration in milliseconds to wait.
     */
    public static void attente(final Display display, final int duree) {
        // Each call has its own flag, so a wait started by an event handler during this one ends
        // neither this wait nor its own early.
        final boolean[] fini = {false};
        // The runnable only flips this call's flag, and timerExec runs it on the UI thread after
        // duree milliseconds.
        Runnable timer = new Runnable() {
            public void run() {
                fini[0]=true;
            }
        };
        // Display.timerExec must be called from the display's own thread, so attente is meant for
        // UI-thread callers.
        display.timerExec(duree, timer);
        // The loop keeps handling clicks, repaints and browser events, sleeping whenever the queue
        // is empty. With duree 2000 it returns after about two seconds.
        while ((!fini[0])) {
            if (!display.readAndDispatch()) display.sleep();
        }		
    }
    /**
     * @return the date and time at which this method is called in dd MMM yyyy HH:mm format.
     */
    public static String getDate() {
        // The Date captures the current moment, which the format below renders in the default time
        // zone.
        Date date = new Date();    
        // "MMM" gives the month's short name in the default locale and "HH" a 24-hour clock. A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat d = new SimpleDateFormat("dd MMM yyyy HH:mm");
        return d.format(date);
    }
}
