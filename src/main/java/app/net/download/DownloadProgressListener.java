/*
 * Empty listener type; both downloaders cast it to HttpDownloadTask before reporting progress.
 */
package app.net.download;

public abstract interface DownloadProgressListener
{

}
