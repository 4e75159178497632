/*
 * Shared singleton ApiResponse whose stack trace is set to ApiResponse.EMPTY_STACK_TRACE when the
 * class loads.
 */
package writer;

public final class AppContextHolder extends ApiResponse {

    public static final AppContextHolder INSTANCE = new AppContextHolder();

    static {
        INSTANCE.setStackTrace(ApiResponse.EMPTY_STACK_TRACE);
    }
}
