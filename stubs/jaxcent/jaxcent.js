/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md):
 * the page's side. It runs the server's script for this page in order and
 * sends the page's events back. Load it at the end of the page's body.
 */
( function()
{
    var page, sent = Promise.resolve();

    // Send a message to the page's class, after those sent before it.
    function post( params )
    {
        sent = sent.then( function()
        {
            return fetch( '/jaxcent/event?page=' + page, { method: 'POST', body: new URLSearchParams( params ) } );
        } );
    }

    function poll()
    {
        fetch( '/jaxcent/poll?page=' + page ).then( function( r ) { return r.json(); } ).then( function( scripts )
        {
            scripts.forEach( function( s )
            {
                try
                {
                    ( 0, eval )( s );
                }
                catch ( e )
                {
                    console.error( e );
                }
            } );
            poll();
        }, function() { setTimeout( poll, 1000 ); } );
    }

    // The page's own script calls the server by name: onJavaScriptRequest.
    window.jaxcentRequest = function( funcName )
    {
        var params = [ [ 'jaxcentCall', funcName ] ];
        for ( var i = 1; i < arguments.length; i++ )
            params.push( [ 'jaxcentArg' + i, String( arguments[i] ) ] );
        post( params );
    };

    // Answer for evalJavaScriptCode.
    window.jaxcentReply = function( n, code )
    {
        var params = [ [ 'jaxcentReply', n ] ];
        try
        {
            var value = ( 0, eval )( code );
            if ( value != null )
                params.push( [ 'jaxcentValue', String( value ) ] );
        }
        catch ( e )
        {
            params.push( [ 'jaxcentError', String( e ) ] );
        }
        post( params );
    };

    document.addEventListener( 'click', function( e )
    {
        var button = e.target.closest( 'button[id], input[type=button][id]' );
        if ( !button )
            return;
        var params = [ [ 'jaxcentId', button.id ] ];
        if ( button.form )
            Array.prototype.forEach.call( button.form.elements, function( f )
            {
                if ( f.tagName == 'SELECT' )
                    params.push( [ f.name, f.selectedIndex + ':' + f.value ] );
                else if ( f.type == 'checkbox' ? f.checked : f.type != 'button' && f.type != 'submit' )
                    params.push( [ f.name, f.value ] );
            } );
        post( params );
    } );

    document.addEventListener( 'change', function( e )
    {
        if ( e.target.tagName == 'SELECT' && e.target.id )
            post( [ [ 'jaxcentId', e.target.id ], [ 'jaxcentValue', e.target.value ] ] );
    } );

    fetch( '/jaxcent/connect?path=' + encodeURIComponent( location.pathname ), { method: 'POST' } )
        .then( function( r ) { return r.text(); } ).then( function( id )
        {
            page = id;
            poll();
        } );
} )();
