/*
 * Builds a one-line status text for a path in a filter preview. loadItem reads the path's state
 * from the FilterPreview context (folder or file, included, grayed, manual exclude) and from disk,
 * and stores labels and values in fields. updateLabel then joins those fields into the text of an
 * SWT label. The fields persist between calls, so loadItem must run before updateLabel.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Label;

class FilterStatus {

    private String name; // header
    private String displayName; //folder name, e.g. "Meine Dokumente"

    private String excludedStatus;
    private String statusReasonPrefix;
    private String syncTypeName;

    private String syncStatus;

    private String type; //"Albumtyp"
    private String typeLabel; //"Ordner"
    
    private String sizeLabel; //"Größe:"
    private String sizeInfo; //"11 Albums"
    
    private String dateLabel; //Datum: 
    private String dateValue; //12.12.2012
    
    final FilterPreview context;


    FilterStatus(FilterPreview preview){
        this.context = preview;
    }



    public void loadItem(String path){
        name = Messages.getString("FilterPreviewDialog.Status.Name");

        // Uses the long label of the file name, and falls back to the raw name when FileName
        // throws a FilterException.
        try {
            this.displayName = new FileName(context.getFileName(path)).longLabel();
        } catch (FilterException e) {
            this.displayName = context.getFileName(path);
        }
        
        type = Messages.getString("FilterPreviewDialog.Status.Type");
        syncStatus = Messages.getString("FilterPreviewDialog.Status.SyncStatus");

        // Folders take the folder branch and all others the file branch, so only the file
        // branch sets the date fields.
        if(context.isFolder(path)){ // folder
            typeLabel = Messages.getString("FilterPreviewDialog.Status.Type.Folder");


            sizeLabel = Messages.getString("FilterPreviewDialog.Status.Size.Contains");
            if(context.isOtherIncluded(path)){
                this.excludedStatus = null;

                // The tree lookup gets a slash-only path. The child paths used for the inclusion
                // checks keep the original form, joined with BackupConstants.SEPARATOR.
                String treePath = path.replace("\\", "/");

                boolean mixedFolder = context.isGrayed(path);
                // For a grayed folder each child is checked, so the text reports both the item
                // count and how many are not included. Otherwise all children are counted as
                // included.
                if(mixedFolder){

                    ArrayList items = context.fileTree.listChildren(treePath);
                    int itemCount = 0;
                    int excludedCount = 0;

                    for(String child : (ArrayList<String>) items){
                        itemCount++;

                        String childPath = path + BackupConstants.SEPARATOR + child;

                        if(!context.isOtherIncluded(childPath)){
                            excludedCount++;
                        }
                    }
                    // Example: 5 children of which 2 are not included gives itemCount = 5 and excludedCount = 2.
                    sizeInfo = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items", itemCount, excludedCount);
                }else{
                    ArrayList children = context.fileTree.listChildren(treePath);
                    sizeInfo = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items.Allin", children.size());
                }

            }else{
                this.excludedStatus = Messages.getString("FilterPreviewDialog.Status.SyncStatus.Excluded");
                // For an excluded folder the count comes from disk under rootPath. listFiles is
                // null when the path is not a readable directory, and sizeInfo is then not
                // assigned.
                File file = new File(context.rootPath, path.replace("/", File.separator));
                File[] listFiles = file.listFiles();
                if(listFiles != null){

                    sizeInfo = Messages.getString("FilterPreviewDialog.Status.Size.Contains.Items.Allin", listFiles.length);
                }
            }
        }else{ // file

            typeLabel = Messages.getString("FilterPreviewDialog.Status.Type.File");

            sizeLabel = Messages.getString("FilterPreviewDialog.Status.Size.Size");

            this.excludedStatus = context.isOtherIncluded(path) ? null : Messages.getString("FilterPreviewDialog.Status.SyncStatus.Excluded");
            // java.io.File gives 0 for lastModified and length of a file that does not exist, so a
            // missing file shows those values instead of an error.
            File file = new File(context.rootPath, path.replace("/", File.separator));

            dateLabel = Messages.getString("FilterPreviewDialog.Status.Date");
            dateValue = EmailUtils.format(file.lastModified());

            sizeInfo = EmailUtils.formatSize(file.length()); 
        }

        statusReasonPrefix = Messages.getString("FilterPreviewDialog.Status.StatusReason") + " ";

        if(context.isManualExclude(path)){ // manual excludes get no reason prefix
            statusReasonPrefix = "";
        }
        // Cast to String, so the node's second value must be a String or a ClassCastException
        // follows.
        syncTypeName = (String) context.getNode(path).second; // needed for:   das Filterabum "Pictures" 

    }

    public void updateLabel(Label label){

        String status = this.displayName;

        // Only whether excludedStatus is set matters here. The reason part shows the prefix and
        // the sync type name, not excludedStatus itself.
        if(this.excludedStatus != null){
            status += ", " + statusReasonPrefix + syncTypeName ;
        }
        // For an included file a.txt the text is "a.txt, <sizeLabel> <sizeInfo>, <dateLabel>
        // <dateValue>".
        status += ", " + sizeLabel + " " +sizeInfo ;
        
        if(dateLabel != null){
            status += ", " + dateLabel + " " + dateValue;
        }
        label.setText(status);
    }
}
