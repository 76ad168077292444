package com.zenlavia.geo.xml;

/**
 * Clase para crear excepciones de los archivos XML.
 * 
 * @see IOParserXml
 * @see IOXml
 * 
 */
public class IOXmlException extends Exception
{
    /**
     * Fixed value so the serialized form stays compatible across builds.
     */
    private static final long serialVersionUID = 13424441845L;

    /**
     * Crear un objeto de tipo Exception
     * 
     * @param ex objeto Exception
     * @param mensaje para mostrar cuando se produzca
     */
    public IOXmlException( Exception ex, String mensaje )
    {
        super( mensaje, ex);
    }
    
    /**
     * Crear un objeto de tipo Exception
     * 
     * @param ex objeto Exception
     */
    public IOXmlException( Exception ex )
    {
        // Keeps the cause with a null message, so getMessage returns null.
        this( ex, null );
    }
    
    /**
     * Crear un objeto de tipo Exception
     * 
     * @param mensaje para mostrar cuando se produzca
     */
    public IOXmlException( String mensaje )
    {
        super( mensaje );
    }
}
