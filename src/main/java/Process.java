/*
 * Builds a Download from the table and friend it was given, passes the progress monitor to
 * getDownLoadList, and then refreshes the table.
 */
import java.lang.reflect.InvocationTargetException;
import org.eclipse.core.runtime.IProgressMonitor;

public class Process {
	private static final int NB_ITERATION = 100;
    private TabFriends table;
	private Friend friend;

    public Process(TabFriends table,Friend friend){
        this.table=table;
        this.friend=friend;

    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException,
            InterruptedException {

        Download download = new Download(table,friend);
        download.getDownLoadList(monitor);
      

        // The refresh runs only after getDownLoadList returns, so it follows the download step.
        table.refresh();
    }
}
