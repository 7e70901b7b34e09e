// Stand-in for the old CameraX API's androidx.camera.core.CameraX: binds preview/capture use cases to a lifecycle on top of camera2.
package androidx.camera.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera opens while the lifecycle is at least STARTED and closes when it stops. All use
 * cases bound together share one camera, chosen by the lens of the first one.
 */
public final class CameraX {
    private static final String TAG = "CameraX";

    public enum LensFacing {
        FRONT,
        BACK
    }

    private static final List<Session> SESSIONS = new ArrayList<>();

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        // This stub accepts only a Context (such as an Activity) or a Fragment as owner and throws
        // IllegalArgumentException otherwise; the library's bindToLifecycle takes any
        // LifecycleOwner.
        Context context = owner instanceof Context ? (Context) owner
                : owner instanceof Fragment ? ((Fragment) owner).requireContext() : null;
        if (context == null) {
            throw new IllegalArgumentException("LifecycleOwner must be an Activity or a Fragment");
        }
        if (useCases == null || useCases.length == 0) {
            return;
        }
        // Every use case here gets the first one's lens, while the library picks a camera for each
        // use case from its own config.
        Session session = new Session(context.getApplicationContext(), owner.getLifecycle(), useCases[0].getLensFacing());
        for (UseCase useCase : useCases) {
            if (useCase.session != null) {
                throw new IllegalStateException("Use case already bound");
            }
            useCase.session = session;
            session.useCases.add(useCase);
        }
        synchronized (SESSIONS) {
            SESSIONS.add(session);
        }
        owner.getLifecycle().addObserver(session);
    }

    public static void unbindAll() {
        List<Session> all;
        synchronized (SESSIONS) {
            all = new ArrayList<>(SESSIONS);
            SESSIONS.clear();
        }
        for (Session session : all) {
            session.unbind();
        }
    }

    public static boolean isBound(UseCase useCase) {
        return useCase.session != null;
    }

    static Size largest(Size[] sizes) {
        Size best = null;
        if (sizes != null) {
            for (Size s : sizes) {
                if (best == null || (long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight()) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** Size closest in area to target (or to fallback when target is missing or empty), preferring the same aspect. */
    static Size chooseSize(Size[] sizes, Size target, Size fallback) {
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        Size want = target != null && target.getWidth() > 0 && target.getHeight() > 0 ? target : fallback;
        int longSide = Math.max(want.getWidth(), want.getHeight());
        int shortSide = Math.min(want.getWidth(), want.getHeight());
        double wantRatio = (double) longSide / shortSide;
        Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Size s : sizes) {
            int l = Math.max(s.getWidth(), s.getHeight());
            int sh = Math.min(s.getWidth(), s.getHeight());
            double ratioError = Math.abs((double) l / sh - wantRatio);
            double areaError = Math.abs(Math.log((double) l * sh / ((double) longSide * shortSide)));
            double score = ratioError * 4 + areaError;
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    static final class Session implements LifecycleEventObserver {
        final Context context;
        final Lifecycle lifecycle;
        final LensFacing lensFacing;
        final List<UseCase> useCases = new ArrayList<>();
        private HandlerThread thread;
        private Handler handler;
        private CameraDevice device;
        private CameraCaptureSession captureSession;
        private boolean unbound;

        Session(Context context, Lifecycle lifecycle, LensFacing lensFacing) {
            this.context = context;
            this.lifecycle = lifecycle;
            this.lensFacing = lensFacing == null ? LensFacing.BACK : lensFacing;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                open();
            } else if (event == Lifecycle.Event.ON_STOP) {
                close();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (SESSIONS) {
                    SESSIONS.remove(this);
                }
                unbind();
            }
        }

        void unbind() {
            if (unbound) {
                return;
            }
            unbound = true;
            lifecycle.removeObserver(this);
            close();
            for (UseCase useCase : useCases) {
                useCase.session = null;
            }
        }

        private String findCamera(CameraManager manager) throws CameraAccessException {
            int wanted = lensFacing == LensFacing.FRONT
                    ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == wanted) {
                    return id;
                }
            }
            return null;
        }

        @SuppressLint("MissingPermission")
        private synchronized void open() {
            if (unbound || device != null || thread != null) {
                return;
            }
            thread = new HandlerThread("CameraX-" + lensFacing);
            thread.start();
            handler = new Handler(thread.getLooper());
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String id = manager == null ? null : findCamera(manager);
                if (id == null) {
                    // When no camera has the wanted lens, this stub only logs once the lifecycle
                    // starts; the library throws IllegalArgumentException when the use case is
                    // bound.
                    Log.e(TAG, "No camera with lens facing " + lensFacing);
                    return;
                }
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice camera) {
                        synchronized (Session.this) {
                            if (thread == null) {
                                camera.close();
                                return;
                            }
                            device = camera;
                        }
                        startSession(camera, characteristics);
                    }

                    @Override
                    public void onDisconnected(@NonNull CameraDevice camera) {
                        camera.close();
                        closed(camera);
                    }

                    @Override
                    public void onError(@NonNull CameraDevice camera, int error) {
                        Log.e(TAG, "Camera error " + error);
                        camera.close();
                        closed(camera);
                    }
                }, handler);
            } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "Cannot open camera", e);
            }
        }

        private synchronized void closed(CameraDevice camera) {
            if (device == camera) {
                device = null;
                captureSession = null;
                for (UseCase useCase : useCases) {
                    useCase.onSessionState(false);
                }
            }
        }

        @SuppressWarnings("deprecation")
        private void startSession(final CameraDevice camera, CameraCharacteristics characteristics) {
            final List<Surface> surfaces = new ArrayList<>();
            Surface previewSurface = null;
            for (UseCase useCase : useCases) {
                Surface surface = useCase.createSurface(characteristics, handler);
                if (surface != null) {
                    surfaces.add(surface);
                    if (useCase instanceof Preview) {
                        previewSurface = surface;
                    }
                }
            }
            if (surfaces.isEmpty()) {
                return;
            }
            final Surface repeatingTarget = previewSurface;
            try {
                camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        synchronized (Session.this) {
                            if (device != camera) {
                                session.close();
                                return;
                            }
                            captureSession = session;
                        }
                        try {
                            if (repeatingTarget != null) {
                                CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(repeatingTarget);
                                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                session.setRepeatingRequest(builder.build(), null, handler);
                            }
                        } catch (CameraAccessException | IllegalStateException e) {
                            Log.e(TAG, "Cannot start preview", e);
                        }
                        for (UseCase useCase : useCases) {
                            useCase.onSessionState(true);
                        }
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        Log.e(TAG, "Capture session configuration failed");
                        for (UseCase useCase : useCases) {
                            useCase.onSessionState(false);
                        }
                    }
                }, handler);
            } catch (CameraAccessException | IllegalStateException | IllegalArgumentException e) {
                Log.e(TAG, "Cannot create capture session", e);
            }
        }

        /** Sends one still-capture request to target; false when the camera is not ready. */
        synchronized boolean capture(Surface target, int jpegOrientation, int jpegQuality) {
            if (device == null || captureSession == null) {
                return false;
            }
            try {
                CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(target);
                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
                builder.set(CaptureRequest.JPEG_QUALITY, (byte) jpegQuality);
                captureSession.capture(builder.build(), null, handler);
                return true;
            } catch (CameraAccessException | IllegalStateException e) {
                Log.e(TAG, "Capture failed", e);
                return false;
            }
        }

        private synchronized void close() {
            if (captureSession != null) {
                try {
                    captureSession.close();
                } catch (IllegalStateException ignored) {
                }
                captureSession = null;
            }
            if (device != null) {
                device.close();
                device = null;
            }
            for (UseCase useCase : useCases) {
                useCase.onSessionState(false);
                useCase.releaseSurface();
            }
            if (thread != null) {
                thread.quitSafely();
                thread = null;
                handler = null;
            }
        }
    }
}
