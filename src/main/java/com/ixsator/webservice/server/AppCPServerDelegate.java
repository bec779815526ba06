/*
 * Declares the single SOAP operation vss_server1, which takes three strings and returns one
 * string. AppCPServerImpl implements it on the server, and AppCPServerService hands out client
 * proxies of this type.
 */
package com.ixsator.webservice.server;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://server.webservice.ixsator.com/", name = "AppCPServerDelegate")
@XmlSeeAlso({ObjectFactory.class})
public interface AppCPServerDelegate {


    // The wrapper annotations tie the three parameters to the fields of VssServer1 and the result
    // to VssServer1Response, so these names and the namespace must stay in step with those
    // classes.
    @WebResult(targetNamespace = "http://server.webservice.ixsator.com/")
    @RequestWrapper(localName = "vss_server1", targetNamespace = "http://server.webservice.ixsator.com/", className = "com.ixsator.webservice.server.VssServer1")
    @WebMethod(operationName = "vss_server1", action = "vss_server1")
    @ResponseWrapper(localName = "vss_server1Response", targetNamespace = "http://server.webservice.ixsator.com/", className = "com.ixsator.webservice.server.VssServer1Response")
    public java.lang.String vssServer1(
        @WebParam(name = "data", targetNamespace = "http://server.webservice.ixsator.com/")
        java.lang.String data,
        @WebParam(name = "token", targetNamespace = "http://server.webservice.ixsator.com/")
        java.lang.String token,
        @WebParam(name = "vssid", targetNamespace = "http://server.webservice.ixsator.com/")
        java.lang.String vssid
    );
}
