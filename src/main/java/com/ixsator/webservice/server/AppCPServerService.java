/*
 * Client-side JAX-WS service that builds proxies for the vss_server1 port. The static block parses
 * a fixed file URL for the WSDL once. Constructors without a URL get that location through
 * __getWsdlLocation, while the others use the caller's URL and never touch the stored one. Each
 * getAppCPServerPort call asks the base Service for a proxy of AppCPServerDelegate bound to the
 * AppCPServerPort name.
 */
package com.ixsator.webservice.server;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "AppCPServerService", targetNamespace = "http://server.webservice.ixsator.com/", wsdlLocation = "file:/kitproject/ajsys/wsdl/server/AppCPServerService.wsdl")
public class AppCPServerService
    extends Service
{

    private final static URL APPCPSERVERSERVICE_WSDL_LOCATION;
    private final static WebServiceException APPCPSERVERSERVICE_EXCEPTION;
    private final static QName APPCPSERVERSERVICE_QNAME = new QName("http://server.webservice.ixsator.com/", "AppCPServerService");

    static {
        // A bad URL is kept as a stored exception so the class still loads; the error surfaces
        // only when a constructor needs the default location.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/kitproject/ajsys/wsdl/server/AppCPServerService.wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        APPCPSERVERSERVICE_WSDL_LOCATION = url;
        APPCPSERVERSERVICE_EXCEPTION = e;
    }

    public AppCPServerService() {
        super(__getWsdlLocation(), APPCPSERVERSERVICE_QNAME);
    }

    public AppCPServerService(WebServiceFeature... features) {
        super(__getWsdlLocation(), APPCPSERVERSERVICE_QNAME, features);
    }

    /**
     * Passing a URL here bypasses the fixed file path, for example when the WSDL is stored
     * elsewhere on the machine.
     */
    public AppCPServerService(URL wsdlLocation) {
        super(wsdlLocation, APPCPSERVERSERVICE_QNAME);
    }

    public AppCPServerService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, APPCPSERVERSERVICE_QNAME, features);
    }

    public AppCPServerService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public AppCPServerService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "AppCPServerPort")
    public AppCPServerDelegate getAppCPServerPort() {
        return super.getPort(new QName("http://server.webservice.ixsator.com/", "AppCPServerPort"), AppCPServerDelegate.class);
    }

    @WebEndpoint(name = "AppCPServerPort")
    public AppCPServerDelegate getAppCPServerPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://server.webservice.ixsator.com/", "AppCPServerPort"), AppCPServerDelegate.class, features);
    }

    /**
     * Throws the stored exception instead of returning null, so the base constructor never
     * receives a missing default location.
     */
    private static URL __getWsdlLocation() {
        if (APPCPSERVERSERVICE_EXCEPTION!= null) {
            throw APPCPSERVERSERVICE_EXCEPTION;
        }
        return APPCPSERVERSERVICE_WSDL_LOCATION;
    }

}
