/*
 * Serves one accepted client connection. run builds an HttpSession over the socket's streams with
 * a fresh RequestContext and calls serve until the socket is closed, so one connection can carry
 * several requests. However the loop ends, the finally block closes the output, the input and the
 * socket, then removes this handler from the server's handler registry.
 */
package app.net3;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import request.RequestContext;

public final class ClientHandler implements Runnable {
    public final InputStream input;
    public final HttpServer server;
    public final Socket socket;

    public ClientHandler(HttpServer server, InputStream input, Socket socket) {
        this.server = server;
        this.input = input;
        this.socket = socket;
    }

    @Override
    public final void run() {
        OutputStream output = null;

        // These local copies are what the finally block closes, including when getOutputStream
        // throws before the loop starts.
        InputStream in = input;
        HttpServer server = this.server;
        Socket socket = this.socket;

        try {
            output = socket.getOutputStream();
            RequestContext requestContext = new RequestContext();

            HttpSession session = new HttpSession(server, requestContext, input, output,
                    socket.getInetAddress());

            // The loop ends when the socket has been closed or when serve throws.
            while (!socket.isClosed()) {
                session.serve();
            }
        } catch (Exception e) {
            // A shutdown SocketException or a socket timeout ends the
            // keep-alive loop quietly; anything else is logged
            if (!(e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage()))
                    && !(e instanceof SocketTimeoutException)) {
                HttpServer.LOGGER.log(Level.SEVERE,
                        "Communication with the client broken, or an bug in the handler code", e);
            }
        } finally {
            HttpServer.safeClose(output);
            HttpServer.safeClose(in);
            HttpServer.safeClose(socket);

            server.handlers.unregister(this);
        }
    }
}
