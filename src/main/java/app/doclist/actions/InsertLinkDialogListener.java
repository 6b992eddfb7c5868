/*
 * Inserts a link into the HTML editor when the link dialog is confirmed. The first input is
 * escaped, passed through the editor's exec in two JavaScript calls on RE, and the dialog is then
 * closed.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import java.util.List;

public class InsertLinkDialogListener implements DialogInputMore.InputMoreListener {
   public final DialogInputMore dialog;
   public final HtmlEditorActivity activity;

   public InsertLinkDialogListener(HtmlEditorActivity activity, DialogInputMore dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onInputConfirmed(List<String> input) {
      RichEditor editor = this.activity.editor;
      // Escape backslashes and quotes so the link stays inside the JavaScript string literal
      String link = String.valueOf(input.get(0)).replace("\\", "\\\\").replace("'", "\\'");
      // prepareInsert is issued before insertLink, in that order, through the same exec call.
      editor.exec("javascript:RE.prepareInsert();");
      // insertLink receives the escaped input as its first argument and an empty string as its
      // second.
      editor.exec("javascript:RE.insertLink('" + link + "', '');");
      this.dialog.dismiss();
   }
}
