/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The link between one browser page and its JaxcentPage: the script waiting
 * for the page, the page's elements by id, and its events, run one at a time.
 */
class PageLink
{
    static final Map<String, PageLink> ALL = new ConcurrentHashMap<>();
    static final ThreadLocal<PageLink> CURRENT = new ThreadLocal<>();

    final String id = UUID.randomUUID().toString();
    final Map session;
    final Map<String, HtmlElement> elements = new ConcurrentHashMap<>();
    final ExecutorService events = new ThreadPoolExecutor( 0, 1, 30, TimeUnit.SECONDS,
                                                           new LinkedBlockingQueue<>() );
    final List<String> scripts = new ArrayList<>();
    final Map<Integer, CompletableFuture<Map<String, String>>> replies = new ConcurrentHashMap<>();
    final AtomicInteger replyCount = new AtomicInteger();
    JaxcentPage page;

    PageLink( final Map session )
    {
        this.session = session;
    }

    /**
     * The link that the server made for the page being constructed; a page
     * made elsewhere gets one that no browser reads.
     */
    static PageLink bind( final JaxcentPage page )
    {
        PageLink link = CURRENT.get();
        if ( link == null )
            link = new PageLink( new ConcurrentHashMap() );
        link.page = page;
        return link;
    }

    /**
     * Quote a string as a JavaScript (and JSON) string literal.
     */
    static String quote( final String s )
    {
        StringBuilder sb = new StringBuilder( "\"" );
        for ( char c : s.toCharArray() )
        {
            if ( c == '"' || c == '\\' )
                sb.append( '\\' ).append( c );
            else if ( c < ' ' )
                sb.append( String.format( "\\u%04x", (int) c ) );
            else
                sb.append( c );
        }
        return sb.append( '"' ).toString();
    }

    synchronized void send( final String code )
    {
        scripts.add( quote( code ) );
        notifyAll();
    }

    /**
     * Wait a while for script, and hand what there is to the page as a JSON array.
     */
    synchronized String take() throws InterruptedException
    {
        if ( scripts.isEmpty() )
            wait( 20000 );
        String json = "[" + String.join( ",", scripts ) + "]";
        scripts.clear();
        return json;
    }

    String eval( final String code ) throws Jaxception
    {
        int n = replyCount.incrementAndGet();
        CompletableFuture<Map<String, String>> reply = new CompletableFuture<>();
        replies.put( n, reply );
        send( "jaxcentReply( " + n + ", " + quote( code ) + " )" );
        Map<String, String> answer;
        try
        {
            answer = reply.get( 30, TimeUnit.SECONDS );
        }
        catch ( Exception e )
        {
            throw new Jaxception( "No answer from the page: " + e );
        }
        finally
        {
            replies.remove( n );
        }

        if ( answer.containsKey( "jaxcentError" ) )
            throw new Jaxception( answer.get( "jaxcentError" ) );
        return answer.get( "jaxcentValue" );
    }

    /**
     * Take a message of the page: an answer to eval, or an event for the page's
     * handlers, which run in order.
     */
    void receive( final Map<String, String> params )
    {
        String reply = params.get( "jaxcentReply" );
        if ( reply != null )
        {
            CompletableFuture<Map<String, String>> f = replies.get( Integer.valueOf( reply ) );
            if ( f != null )
                f.complete( params );
            return;
        }

        events.execute( () -> {
            String call = params.remove( "jaxcentCall" );
            if ( call != null )
            {
                List<String> args = new ArrayList<>();
                for ( int i = 1; params.containsKey( "jaxcentArg" + i ); i++ )
                    args.add( params.get( "jaxcentArg" + i ) );
                page.onJavaScriptRequest( call, args.toArray( new String [0] ) );
                return;
            }

            HtmlElement element = elements.get( params.remove( "jaxcentId" ) );
            if ( element != null )
                element.fire( params );
        } );
    }
}
