/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

/**
 * Exception thrown by the framework's calls.
 */
public class Jaxception extends Exception
{
    /**
     * Make an exception.
     * @param message What went wrong.
     */
    public Jaxception( final String message )
    {
        super( message );
    }
}
