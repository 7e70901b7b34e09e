package async;

import java.util.concurrent.CompletableFuture;

/**
 * Static future helpers; being abstract keeps it from being instantiated directly.
 */
public abstract class Futures {

    /**
     * Creates a new, incomplete {@link CompletableFuture}.
     *
     * @param <T> the type of value held in the future
     *
     * @return the constructed {@link CompletableFuture}
     */
    public static <T> CompletableFuture<T> newFuture() {
        return new CompletableFuture<>();
    }
}
