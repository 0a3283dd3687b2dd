// Stand-in for ftp4j's FTPDataTransferListener: the callbacks an FTP data transfer reports its progress through.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
