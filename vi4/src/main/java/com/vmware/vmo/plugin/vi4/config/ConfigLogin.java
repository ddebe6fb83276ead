/*
 * Axis client stub for three session calls of the vim25 SOAP API: RetrieveServiceContent, Login
 * and Logout. A static block builds one OperationDesc per call into _operations. Each public
 * method builds a fresh Call from that descriptor, registers bean mappings for the types it may
 * receive, and invokes it as document/literal wrapped SOAP 1.1. It then turns fault details back
 * into typed exceptions. Because the Service keeps its HTTP session, a Login made through one stub
 * carries over to later calls on the same stub. Callers fetch the service content first to learn
 * the session manager reference, then log in, then log out.
 */
package com.vmware.vmo.plugin.vi4.config;

import com.vmware.vim.vi4.InvalidLocale;
import com.vmware.vim.vi4.InvalidLogin;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.ServiceContent;
import com.vmware.vim.vi4.UserSession;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.FaultDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

public class ConfigLogin extends Stub
{
  /**
   * Operation descriptors indexed by method: 0 is Login, 1 is Logout and 2 is
   * RetrieveServiceContent. Each public method reads its fixed index, so any reordering here must
   * be mirrored there.
   */
  static OperationDesc[] _operations;
  /**
   * Sent as the SOAPAction value on every call.
   */
  static String SOAP_ACTION_URI = "urn:vim25/4.0";
  /**
   * Namespace used for every element, type and fault QName below.
   */
  static String QNAME_URI = "urn:vim25";

  /**
   * Runs once when the class loads, so all stub instances share the same descriptors.
   */
  static
  {
    // Sized to exactly the three operations filled in by _initOperationDesc.
    _operations = new OperationDesc[3];

    _initOperationDesc();
  }

  private static void _initOperationDesc()
  {
    OperationDesc oper = new OperationDesc();

    // Parameters are added in the order the values are passed to invoke: _this, userName,
    // password, locale.
    oper.setName("Login");

    // The two false flags keep the parameter out of the SOAP headers.
    ParameterDesc param = new ParameterDesc(new QName(QNAME_URI, "_this"), ParameterDesc.IN, new QName(QNAME_URI, "ManagedObjectReference"), ManagedObjectReference.class, false, false);

    oper.addParameter(param);

    param = new ParameterDesc(new QName(QNAME_URI, "userName"), ParameterDesc.IN, new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false);

    oper.addParameter(param);

    param = new ParameterDesc(new QName(QNAME_URI, "password"), ParameterDesc.IN, new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false);

    oper.addParameter(param);

    param = new ParameterDesc(new QName(QNAME_URI, "locale"), ParameterDesc.IN, new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false);

    // An omittable parameter is left out of the request when its value is null, which lets callers
    // pass a null locale.
    param.setOmittable(true);
    oper.addParameter(param);

    oper.setReturnType(new QName(QNAME_URI, "UserSession"));
    oper.setReturnClass(UserSession.class);
    // The wrapped response element is named returnval, and its content is deserialized as
    // UserSession.
    oper.setReturnQName(new QName(QNAME_URI, "returnval"));
    // In wrapped literal style the operation name becomes the body's wrapper element and the
    // parameters become its children, with no SOAP encoding.
    oper.setStyle(Style.WRAPPED);
    oper.setUse(Use.LITERAL);
    // Each FaultDesc maps a fault element to the exception class that Axis places in
    // AxisFault.detail, which login later unwraps.
    oper.addFault(new FaultDesc(new QName(QNAME_URI, "InvalidLoginFault"), "InvalidLogin", new QName(QNAME_URI, "InvalidLogin"), true));

    oper.addFault(new FaultDesc(new QName(QNAME_URI, "InvalidLocaleFault"), "InvalidLocale", new QName(QNAME_URI, "InvalidLocale"), true));

    oper.addFault(new FaultDesc(new QName(QNAME_URI, "RuntimeFaultFault"), "RuntimeFault", new QName(QNAME_URI, "RuntimeFault"), true));

    _operations[0] = oper;

    oper = new OperationDesc();
    oper.setName("Logout");
    param = new ParameterDesc(new QName(QNAME_URI, "_this"), ParameterDesc.IN, new QName(QNAME_URI, "ManagedObjectReference"), ManagedObjectReference.class, false, false);

    oper.addParameter(param);
    // Logout returns nothing, so no return class or return QName is set.
    oper.setReturnType(XMLType.AXIS_VOID);
    oper.setStyle(Style.WRAPPED);
    oper.setUse(Use.LITERAL);
    oper.addFault(new FaultDesc(new QName(QNAME_URI, "RuntimeFaultFault"), "RuntimeFault", new QName(QNAME_URI, "RuntimeFault"), true));

    _operations[1] = oper;

    oper = new OperationDesc();
    oper.setName("RetrieveServiceContent");
    param = new ParameterDesc(new QName(QNAME_URI, "_this"), ParameterDesc.IN, new QName(QNAME_URI, "ManagedObjectReference"), ManagedObjectReference.class, false, false);

    oper.addParameter(param);
    oper.setReturnType(new QName(QNAME_URI, "ServiceContent"));
    oper.setReturnClass(ServiceContent.class);
    oper.setReturnQName(new QName(QNAME_URI, "returnval"));
    oper.setStyle(Style.WRAPPED);
    oper.setUse(Use.LITERAL);
    oper.addFault(new FaultDesc(new QName(QNAME_URI, "RuntimeFaultFault"), "RuntimeFault", new QName(QNAME_URI, "RuntimeFault"), true));

    _operations[2] = oper;
  }

  /**
   * Only stores the endpoint; no network traffic happens until a method is called.
   */
  public ConfigLogin(URL endpointURL)
    throws AxisFault
  {
    // Each stub gets its own Service, so session state belongs to one stub. Maintaining the
    // session makes it resend the session cookie from earlier responses, which is what carries a
    // Login forward to later calls.
    super.service = new Service();
    super.cachedEndpoint = endpointURL;
    ((Service)super.service).setTypeMappingVersion("1.2");
    ((Service)super.service).setMaintainSession(true);
  }

  public UserSession login(ManagedObjectReference _this, String userName, String password, String locale)
    throws RemoteException, InvalidLogin, InvalidLocale, RuntimeFault, ServiceException
  {
    // Fails fast with NoEndPointException when the stub was built with a null URL.
    if (super.cachedEndpoint == null) {
      throw new NoEndPointException();
    }
    // A new Call per request, so the settings below never carry over between operations.
    Call _call = super._createCall();
    if (super.cachedEndpoint != null) _call.setTargetEndpointAddress(super.cachedEndpoint);
    // No encoding style means literal XML, matching Use.LITERAL in the descriptor.
    _call.setEncodingStyle(null);
    QName qName = new QName(QNAME_URI, "UserSession");
    // Bean factories map each registered class to and from its XML type. The fault types are
    // registered so fault details deserialize into InvalidLogin, InvalidLocale or RuntimeFault.
    _call.registerTypeMapping(UserSession.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "InvalidLocale");
    _call.registerTypeMapping(InvalidLocale.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "InvalidLogin");
    _call.registerTypeMapping(InvalidLogin.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "RuntimeFault");
    _call.registerTypeMapping(RuntimeFault.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    // Index 0 is the Login descriptor built in the static block.
    _call.setOperation(_operations[0]);
    _call.setUseSOAPAction(true);
    _call.setSOAPActionURI(SOAP_ACTION_URI);
    _call.setEncodingStyle(null);
    // xsi:type attributes and multi-ref hrefs are turned off, so objects are written inline as
    // plain literal XML.
    _call.setProperty("sendXsiTypes", Boolean.FALSE);
    _call.setProperty("sendMultiRefs", Boolean.FALSE);
    _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
    _call.setOperationName(new QName(QNAME_URI, "Login"));

    // Copies any headers and attachments set on the stub onto this call. extractAttachments later
    // reads the response attachments back.
    setRequestHeaders(_call);
    setAttachments(_call);
    try {
      // Argument order must match the parameter order in _operations[0].
      Object _resp = _call.invoke(new Object[] { _this, userName, password, locale });

      // Axis may hand back a RemoteException as the result instead of throwing it, so it is
      // rethrown here.
      if ((_resp instanceof RemoteException)) {
        throw ((RemoteException)_resp);
      }

      extractAttachments(_call);
      try
      {
        // If the result is not already a UserSession, the cast throws and JavaUtils.convert tries
        // to convert it instead.
        return (UserSession)_resp;
      } catch (Exception _exception) {
        return (UserSession)JavaUtils.convert(_resp, UserSession.class);
      }
    }
    catch (AxisFault axisFaultException)
    {
      // The fault detail carries the deserialized server fault, and the first matching typed
      // exception is thrown, checking RemoteException first. A fault with no matching detail is
      // rethrown as the AxisFault itself.
      if (axisFaultException.detail != null) {
        if ((axisFaultException.detail instanceof RemoteException)) {
          throw ((RemoteException)axisFaultException.detail);
        }
        if ((axisFaultException.detail instanceof InvalidLogin)) {
          throw ((InvalidLogin)axisFaultException.detail);
        }
        if ((axisFaultException.detail instanceof InvalidLocale)) {
          throw ((InvalidLocale)axisFaultException.detail);
        }
        if ((axisFaultException.detail instanceof RuntimeFault)) {
          throw ((RuntimeFault)axisFaultException.detail);
        }
      }

      throw axisFaultException; }
  }

  public void logout(ManagedObjectReference _this) throws RemoteException, RuntimeFault, ServiceException {
    if (super.cachedEndpoint == null) {
      throw new NoEndPointException();
    }
    Call _call = super._createCall();
    if (super.cachedEndpoint != null) _call.setTargetEndpointAddress(super.cachedEndpoint);
    // Logout registers the same four mappings as login, so a RuntimeFault detail comes back typed.
    QName qName = new QName(QNAME_URI, "UserSession");
    _call.registerTypeMapping(UserSession.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "InvalidLocale");
    _call.registerTypeMapping(InvalidLocale.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "InvalidLogin");
    _call.registerTypeMapping(InvalidLogin.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "RuntimeFault");
    _call.registerTypeMapping(RuntimeFault.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    // Index 1 is the Logout descriptor.
    _call.setOperation(_operations[1]);
    _call.setUseSOAPAction(true);
    _call.setSOAPActionURI(SOAP_ACTION_URI);
    _call.setEncodingStyle(null);
    _call.setProperty("sendXsiTypes", Boolean.FALSE);
    _call.setProperty("sendMultiRefs", Boolean.FALSE);
    _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
    _call.setOperationName(new QName(QNAME_URI, "Logout"));

    setRequestHeaders(_call);
    setAttachments(_call);
    try {
      // The response carries no value; only a RemoteException result or a fault matters.
      Object _resp = _call.invoke(new Object[] { _this });

      if ((_resp instanceof RemoteException)) {
        throw ((RemoteException)_resp);
      }

      extractAttachments(_call);
    }
    catch (AxisFault axisFaultException)
    {
      // Only RemoteException and RuntimeFault details are unwrapped here. Any other detail leaves
      // the AxisFault to be thrown.
      if (axisFaultException.detail != null) {
        if ((axisFaultException.detail instanceof RemoteException)) {
          throw ((RemoteException)axisFaultException.detail);
        }
        if ((axisFaultException.detail instanceof RuntimeFault)) {
          throw ((RuntimeFault)axisFaultException.detail);
        }
      }

      throw axisFaultException; }
  }

  /**
   * Returns the service content for the given service instance reference. ConnectionTester calls
   * it before login to obtain the session manager reference that login takes as its _this.
   */
  public ServiceContent retrieveServiceContent(ManagedObjectReference _this) throws RemoteException, RuntimeFault, ServiceException {
    if (super.cachedEndpoint == null) {
      throw new NoEndPointException();
    }
    Call _call = super._createCall();
    if (super.cachedEndpoint != null) _call.setTargetEndpointAddress(super.cachedEndpoint);
    QName qName = new QName(QNAME_URI, "ServiceContent");
    _call.registerTypeMapping(ServiceContent.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    qName = new QName(QNAME_URI, "RuntimeFault");
    _call.registerTypeMapping(RuntimeFault.class, qName, BeanSerializerFactory.class, BeanDeserializerFactory.class, false);

    // Index 2 is the RetrieveServiceContent descriptor.
    _call.setOperation(_operations[2]);
    _call.setUseSOAPAction(true);
    _call.setSOAPActionURI(SOAP_ACTION_URI);
    _call.setEncodingStyle(null);
    _call.setProperty("sendXsiTypes", Boolean.FALSE);
    _call.setProperty("sendMultiRefs", Boolean.FALSE);
    _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
    _call.setOperationName(new QName(QNAME_URI, "RetrieveServiceContent"));

    setRequestHeaders(_call);
    setAttachments(_call);
    try {
      Object _resp = _call.invoke(new Object[] { _this });

      if ((_resp instanceof RemoteException)) {
        throw ((RemoteException)_resp);
      }

      extractAttachments(_call);
      try
      {
        // Same fallback as login: a failed cast is retried through JavaUtils.convert.
        return (ServiceContent)_resp;
      } catch (Exception _exception) {
        return (ServiceContent)JavaUtils.convert(_resp, ServiceContent.class);
      }
    }
    catch (AxisFault axisFaultException)
    {
      if (axisFaultException.detail != null) {
        if ((axisFaultException.detail instanceof RemoteException)) {
          throw ((RemoteException)axisFaultException.detail);
        }
        if ((axisFaultException.detail instanceof RuntimeFault)) {
          throw ((RuntimeFault)axisFaultException.detail);
        }
      }

      throw axisFaultException; }
  }
}
