/*
 * Starts one HTTP server on a folder of pages and one headless Chromium, then gives subclasses
 * helpers that load a page, run script in it and wait for element texts. The state is static and
 * shared by every subclass. start must run first, normally from a @BeforeAll, because every helper
 * reads server, driver or wait. The inherited @AfterAll stop then closes both once the subclass's
 * tests are done.
 */
package sample;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.sun.net.httpserver.HttpServer;

import jaxcent.JaxcentServer;

/**
 * Runs the stand-in server on a folder of pages and drives Debian's headless
 * Chromium against it.
 */
public abstract class BrowserTest
{
    /**
     * Set by start and read by open for the port; also stopped by stop.
     */
    static HttpServer server;
    protected static WebDriver driver;
    protected static WebDriverWait wait;

    /**
     * Start the server on a folder of pages, and the browser.
     */
    protected static void start( final String pages ) throws IOException
    {
        // Port 0 lets the system pick a free port, which open reads back from the server's
        // address. Both folders are relative to the working directory.
        server = JaxcentServer.start( 0, new File( pages ), new File( "node_modules/yui2/build" ) );
        ChromeOptions options = new ChromeOptions();
        options.setBinary( "/usr/bin/chromium" );
        // The flags turn off background traffic, updates and sync. A new temporary profile
        // directory means each start begins with no cookies or storage from earlier runs.
        options.addArguments( "--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
                              "--disable-component-update", "--disable-sync", "--no-first-run",
                              "--user-data-dir=" + Files.createTempDirectory( "chromium" ) );
        driver = new ChromeDriver( new ChromeDriverService.Builder()
                                   .usingDriverExecutable( new File( "/usr/bin/chromedriver" ) ).build(), options );
        // until retries its condition for up to ten seconds and then throws a TimeoutException.
        wait = new WebDriverWait( driver, Duration.ofSeconds( 10 ) );
    }

    /**
     * JUnit runs this inherited static method after each subclass's tests. The browser is quit
     * before the server is stopped; stop( 0 ) does not wait for open exchanges.
     */
    @AfterAll
    static void stop()
    {
        driver.quit();
        server.stop( 0 );
    }

    /**
     * Load a page of the server.
     */
    protected static void open( final String page )
    {
        driver.get( "http://localhost:" + server.getAddress().getPort() + "/" + page );
    }

    /**
     * Run script in the page and return its value.
     */
    protected static Object js( final String script )
    {
        // Selenium converts the script's value: arrays become Lists, strings Strings, elements
        // WebElements, and undefined null.
        return ( (JavascriptExecutor) driver ).executeScript( script );
    }

    /**
     * Return the text of the elements that a CSS selector finds.
     */
    protected static List<Object> texts( final String selector )
    {
        // The selector is pasted between single quotes as it is, so it must not contain one. No
        // match gives an empty list; otherwise the texts come in document order.
        return (List<Object>) js( "return Array.from( document.querySelectorAll( '" + selector
                                  + "' ), e => e.textContent )" );
    }

    /**
     * Wait until the elements that a CSS selector finds have these texts.
     */
    protected static void awaitTexts( final String selector, final String... expected )
    {
        // List.equals compares count, order and each text, so a List of Objects holding Strings
        // equals the expected List of Strings. With no expected texts, this waits until nothing
        // matches.
        wait.until( d -> texts( selector ).equals( Arrays.asList( expected ) ) );
    }
}
