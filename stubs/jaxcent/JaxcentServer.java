/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md):
 * its host, a small HTTP server on loopback.
 */
package jaxcent;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the pages, YUI under /yui/ and the client script /jaxcent/jaxcent.js;
 * makes the page's class, named in jaxcent.properties beside the pages, for
 * each page load, and relays its script and events.
 */
public class JaxcentServer
{
    static final Map<String, Map> SESSIONS = new ConcurrentHashMap<>();
    static final Pattern SESSION_COOKIE = Pattern.compile( "jaxcentSession=([-\\w]+)" );

    /**
     * Start the server.
     * @param args Port (8080), pages folder (src/main/webapp) and YUI folder
     *             (node_modules/yui2/build).
     */
    public static void main( final String [] args ) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt( args[0] ) : 8080;
        File pages = new File( args.length > 1 ? args[1] : "src/main/webapp" );
        File yui = new File( args.length > 2 ? args[2] : "node_modules/yui2/build" );
        start( port, pages, yui );
        System.out.println( "Serving " + pages + " at http://localhost:" + port + "/" );
    }

    /**
     * Start the server.
     * @param port  The port, 0 for any free one.
     * @param pages The folder of the pages and jaxcent.properties.
     * @param yui   YUI's build folder.
     * @return The running server.
     */
    public static HttpServer start( final int port, final File pages, final File yui ) throws IOException
    {
        Properties classes = new Properties();
        try ( Reader r = new FileReader( new File( pages, "jaxcent.properties" ) ) )
        {
            classes.load( r );
        }

        HttpServer server = HttpServer.create(
            new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
        server.setExecutor( Executors.newCachedThreadPool() );
        server.createContext( "/", ex -> serveFile( ex, pages, ex.getRequestURI().getPath() ) );
        server.createContext( "/yui/", ex -> serveFile( ex, yui, ex.getRequestURI().getPath().substring( 4 ) ) );
        server.createContext( "/jaxcent/", ex -> relay( ex, classes ) );
        server.start();
        return server;
    }

    static void respond( final HttpExchange ex, final int status, final String type,
                         final byte [] body ) throws IOException
    {
        if ( type != null )
            ex.getResponseHeaders().set( "Content-Type", type );
        ex.sendResponseHeaders( status, body.length == 0 ? -1 : body.length );
        ex.getResponseBody().write( body );
        ex.close();
    }

    static String contentType( final String name )
    {
        if ( name.endsWith( ".js" ) )
            return "text/javascript";
        if ( name.endsWith( ".css" ) )
            return "text/css";
        return URLConnection.guessContentTypeFromName( name );
    }

    static void serveFile( final HttpExchange ex, final File folder, final String path ) throws IOException
    {
        File f = new File( folder, path );
        if ( path.contains( ".." ) || !f.isFile() )
            respond( ex, 404, null, new byte [0] );
        else
            respond( ex, 200, contentType( path ), Files.readAllBytes( f.toPath() ) );
    }

    static Map<String, String> parse( final String form )
    {
        Map<String, String> map = new LinkedHashMap<>();
        if ( form != null && !form.isEmpty() )
            for ( String pair : form.split( "&" ) )
            {
                int eq = pair.indexOf( '=' );
                map.put( URLDecoder.decode( pair.substring( 0, eq ), StandardCharsets.UTF_8 ),
                         URLDecoder.decode( pair.substring( eq + 1 ), StandardCharsets.UTF_8 ) );
            }
        return map;
    }

    /**
     * The client script's requests: the page's class is made on connect; then the
     * page polls for its script and posts its events and answers.
     */
    static void relay( final HttpExchange ex, final Properties classes ) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parse( ex.getRequestURI().getRawQuery() );
        if ( path.equals( "/jaxcent/jaxcent.js" ) )
        {
            try ( InputStream in = JaxcentServer.class.getResourceAsStream( "jaxcent.js" ) )
            {
                respond( ex, 200, "text/javascript", in.readAllBytes() );
            }
            return;
        }

        if ( path.equals( "/jaxcent/connect" ) )
        {
            String className = classes.getProperty( query.get( "path" ).substring( 1 ) );
            if ( className == null )
            {
                respond( ex, 404, null, new byte [0] );
                return;
            }

            Matcher m = SESSION_COOKIE.matcher( String.valueOf( ex.getRequestHeaders().getFirst( "Cookie" ) ) );
            String session = m.find() ? m.group( 1 ) : UUID.randomUUID().toString();
            ex.getResponseHeaders().add( "Set-Cookie", "jaxcentSession=" + session + "; Path=/; HttpOnly" );
            PageLink link = new PageLink( SESSIONS.computeIfAbsent( session, s -> new ConcurrentHashMap() ) );
            PageLink.ALL.put( link.id, link );
            link.events.execute( () -> {
                PageLink.CURRENT.set( link );
                try
                {
                    Class.forName( className ).getConstructor().newInstance();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                finally
                {
                    PageLink.CURRENT.remove();
                }
            } );
            respond( ex, 200, "text/plain", link.id.getBytes( StandardCharsets.UTF_8 ) );
            return;
        }

        PageLink link = PageLink.ALL.get( String.valueOf( query.get( "page" ) ) );
        if ( link == null )
            respond( ex, 404, null, new byte [0] );
        else if ( path.equals( "/jaxcent/poll" ) )
        {
            try
            {
                respond( ex, 200, "application/json", link.take().getBytes( StandardCharsets.UTF_8 ) );
            }
            catch ( InterruptedException e )
            {
                Thread.currentThread().interrupt();
            }
        }
        else
        {
            link.receive( parse( new String( ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ) ) );
            respond( ex, 204, null, new byte [0] );
        }
    }
}
