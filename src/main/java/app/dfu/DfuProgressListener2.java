/*
 * Callbacks through which DfuManager reports update steps, progress, success and error codes.
 */
package app.dfu;

public interface DfuProgressListener2 {
     void onProgress(int progress);
     void onError(int fcCode, int rawCode);

     void onStep(int step);


     void onSuccess();
}
