/*
 * Holds one node of an XML tree: a parent link and an ordered list of element children, which
 * IOParserXml fills while parsing and IOElemento extends with a name and text. Serializing walks
 * the children depth-first, and only a node with no parent writes the XML declaration.
 * Slash-separated queries match one name per level, and "*" matches any name.
 */
package com.zenlavia.geo.xml;

import java.util.ArrayList;
import java.util.List;

public class IONodoElemento
{
	public IONodoElemento parent;
	public List<IOElemento> children;

	/**
	 * Crea un nodo padre y se inicia una lista de hijos nuevo
	 */
	public IONodoElemento()
	{
		// Children start empty and are appended in document order.
		this.children = new ArrayList<IOElemento>();
		this.parent = null;
	}
	
	/**
	 * Genera un nuevo nodo y una lista de hijos nuevo.
	 */
	public IONodoElemento(IONodoElemento parent)
	{
        this();
        this.parent = parent;
	}

    /**
     * Genera el archivo XML
     * 
     * @return String en UTF-8 con todo el XML
     */
	public String generateXML()
    {
        StringBuilder sb = new StringBuilder();

        if (parent == null) sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (IONodoElemento miniElemento : children)
        {
            sb.append(miniElemento.generateXML());
        }
        return sb.toString();
    }
	
	protected String generarXMLEncode()
	{
        StringBuilder sb = new StringBuilder();

        if (parent == null) sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        for (IONodoElemento miniElemento : children)
        {
            sb.append(miniElemento.generateXML());
        }
        return sb.toString();
	}

    protected IONodoElemento queryNode(String query)
    {
        String[] path;

        if (query.endsWith("/"))
        {
            // String.split drops trailing empty strings. So "a/b/" becomes "a/b/ ", splits to [a,
            // b, " "], and the last slot is reset to "" to keep an empty final segment.
            path = query.concat(" ").split("/");
            path[path.length - 1] = "";
        }
        else
        {
            path = query.split("/");
        }
        return queryNode(path, 0, path.length - 1);
    }

    public List<IOElemento> getHijos(String query)
    {
        String[] path;

        if (query.endsWith("/"))
        {
            path = query.concat(" ").split("/");
            path[path.length - 1] = "";
        }
        else
        {
            path = query.split("/");
        }
        IONodoElemento node;
        // All segments but the last select the parent node. For "a/b", that node is the first
        // child named a, and its children named b are collected.
        if (path.length > 1)
        {
            node = queryNode(path, 0, path.length - 2);
        }
        else
        {
            node = this;
        }
        List<IOElemento> resultados;
        if (node == null)
        {
            // A missing intermediate node gives null, while a found node with no matching child
            // gives an empty list.
            resultados = null;
        }
        else
        {
            resultados = new ArrayList<IOElemento>();
            String key = path[path.length - 1];
            for (IOElemento miniElemento : node.children)
            {
                if (key.equals(miniElemento.getNombre()) || key.equals("*")) resultados.add(miniElemento);
            }
        }
        return resultados;
    }
    
    public List<IOElemento> getHijos()
    {
        return children;
    }
    
    protected IOElemento queryNode(String[] path, int i, int max)
    {
        IOElemento resultado;
        String key = path[i];
        
        for (IOElemento miniElemento : children)
        {
            // Only the first matching child at each level is followed. If its subtree lacks the
            // rest of the path, the result is null and later siblings are not tried.
            if (key.equals(miniElemento.getNombre()) || key.equals("*"))
            {
                if (i == max) return miniElemento;
                resultado = miniElemento.queryNode(path, i + 1, max);
                return resultado;
            }
        }
        return null;
    }
}
