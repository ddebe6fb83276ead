// Stand-in for a vCenter or ESX inventory server: an inventory loaded from a text file, served in-process and over HTTP.
package stubs.server;

import com.vmware.vim.vi4.AlarmSpec;
import com.vmware.vim.vi4.AuthorizationRole;
import com.vmware.vim.vi4.DynamicProperty;
import com.vmware.vim.vi4.InvalidCollectorVersion;
import com.vmware.vim.vi4.InvalidLogin;
import com.vmware.vim.vi4.InvalidProperty;
import com.vmware.vim.vi4.LocalizedMethodFault;
import com.vmware.vim.vi4.ManagedObjectNotFound;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.MethodFault;
import com.vmware.vim.vi4.NoPermission;
import com.vmware.vim.vi4.ObjectContent;
import com.vmware.vim.vi4.ObjectSpec;
import com.vmware.vim.vi4.ObjectUpdate;
import com.vmware.vim.vi4.ObjectUpdateKind;
import com.vmware.vim.vi4.PropertyChange;
import com.vmware.vim.vi4.PropertyChangeOp;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.PropertyFilterUpdate;
import com.vmware.vim.vi4.PropertySpec;
import com.vmware.vim.vi4.SelectionSpec;
import com.vmware.vim.vi4.ServiceContent;
import com.vmware.vim.vi4.TaskInfo;
import com.vmware.vim.vi4.TaskInfoState;
import com.vmware.vim.vi4.TraversalSpec;
import com.vmware.vim.vi4.UpdateSet;
import com.vmware.vim.vi4.UserSession;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vim.vi4.VirtualMachinePowerState;
import com.vmware.vim.vi4.VirtualMachineSnapshotInfo;
import com.vmware.vim.vi4.VirtualMachineSnapshotTree;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.apache.axis.AxisFault;

/**
 * The inventory file (see the README) names the type hierarchy, the classes of data-object
 * properties, the users, the service content values and every managed object. Ports that
 * VimServiceLocator hands out find the server by port number at each call; each port has its own
 * session: login, property filters and update version.
 */
public class InventoryServer {
	// Running servers by port
	static final Hashtable<Integer, InventoryServer> servers = new Hashtable<Integer, InventoryServer>();
	// Tasks in a task history collector's page
	static final int PAGE = 10;

	// One managed object: type, id, structural parent and first-level properties
	static class Mo {
		String type, id;
		Mo parent;
		// A task history collector's reading position in the task list
		int pos;
		Map<String, Object> props = new LinkedHashMap<String, Object>();

		Mo(String type, String id) {
			this.type = type;
			this.id = id;
		}

		ManagedObjectReference ref() {
			return InventoryServer.ref(type, id);
		}
	}

	// A port's session: its property filters by id, each with the values already sent per object
	static class Session {
		Map<String, PropertyFilterSpec> filters = new LinkedHashMap<String, PropertyFilterSpec>();
		Map<String, Map<ManagedObjectReference, Map<String, String>>> sent = new Hashtable<String, Map<ManagedObjectReference, Map<String, String>>>();
		int version;
	}

	Map<String, Mo> objects = new LinkedHashMap<String, Mo>();
	Properties supertypes = new Properties();
	Properties classes = new Properties();
	Properties users = new Properties();
	ServiceContent content = new ServiceContent();
	Hashtable<Object, Session> sessions = new Hashtable<Object, Session>();
	// Last number used in the ids of the objects the server creates
	int count;
	int port;
	SoapEndpoint endpoint;

	public static void main(String[] args) throws Exception {
		new InventoryServer().start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Inventory server listening on port " + args[0]);
	}

	public synchronized void start(int port, File inventory) throws Exception {
		load(inventory);
		this.port = port;
		endpoint = new SoapEndpoint(this);
		endpoint.start(port);
		servers.put(port, this);
	}

	public synchronized void stop() {
		servers.remove(port, this);
		endpoint.stop();
	}

	public synchronized ServiceContent getServiceContent() {
		return content;
	}

	public synchronized UserSession login(String userName, String password) throws InvalidLogin {
		if (userName == null || password == null || !password.equals(users.getProperty(userName)))
			throw fault(new InvalidLogin(), "Cannot complete login due to an incorrect user name or password.");
		UserSession userSession = new UserSession();
		userSession.setKey(UUID.randomUUID().toString());
		userSession.setUserName(userName);
		return userSession;
	}

	// A change made on the server by someone else: the text is converted to the property's type
	public synchronized void setValue(String id, String path, String value) throws Exception {
		Mo o = objects.get(id);
		if (o == null)
			throw new IllegalArgumentException("Unknown object " + id);
		set(o, path, value);
	}

	// Reads the inventory file: sections [types], [classes], [users], [content] and one block [Type id parent] per object
	void load(File file) throws Exception {
		objects.clear();
		supertypes.clear();
		classes.clear();
		users.clear();
		content = new ServiceContent();
		sessions.clear();
		count = 0;
		Vector<Object[]> values = new Vector<Object[]>();
		Hashtable<Mo, String> parents = new Hashtable<Mo, String>();
		Object target = null;
		for (String line : Files.readAllLines(file.toPath())) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				String[] h = line.substring(1, line.length() - 1).trim().split("\\s+");
				target = h[0].equals("types") ? supertypes : h[0].equals("classes") ? classes : h[0].equals("users") ? users : h[0].equals("content") ? content : null;
				if (h.length > 1) {
					target = new Mo(h[0], h[1]);
					objects.put(h[1], (Mo) target);
					if (h.length > 2)
						parents.put((Mo) target, h[2]);
				}
				continue;
			}
			String[] kv = line.split("=", 2);
			if (target == null || kv.length < 2)
				throw new IllegalArgumentException(file + ": unexpected line " + line);
			if (target instanceof Properties)
				((Properties) target).setProperty(kv[0].trim(), kv[1].trim());
			else
				values.add(new Object[] { target, kv[0].trim(), kv[1].trim() });
		}
		for (Map.Entry<Mo, String> e : parents.entrySet()) {
			Mo o = e.getKey();
			o.parent = objects.get(e.getValue());
			if (o.parent == null)
				throw new IllegalArgumentException("Unknown parent " + e.getValue() + " of " + o.id);
			if (!o.type.equals("VirtualMachineSnapshot"))
				o.props.put("parent", o.parent.ref());
		}
		for (Object[] v : values) {
			try {
				if (v[0] instanceof Mo)
					set((Mo) v[0], (String) v[1], v[2]);
				else
					with(content, ServiceContent.class, (String) v[1], v[2]);
			} catch (Exception e) {
				throw new IllegalArgumentException(file + ": " + (v[0] instanceof Mo ? ((Mo) v[0]).id : "content") + " " + v[1] + "=" + v[2], e);
			}
		}
		// Service content references not given: the root folder and the managers named by their type
		for (Mo o : objects.values()) {
			if (o.parent != null)
				continue;
			String name = o.type.equals("Folder") ? "rootFolder" : Character.toLowerCase(o.type.charAt(0)) + o.type.substring(1);
			PropertyDescriptor p = Beans.property(ServiceContent.class, name);
			if (p != null && p.getReadMethod().invoke(content) == null)
				p.getWriteMethod().invoke(content, o.ref());
		}
		// Snapshots without their own config get their virtual machine's
		for (Mo o : objects.values())
			if (o.type.equals("VirtualMachineSnapshot") && !o.props.containsKey("config"))
				o.props.put("config", Beans.copy(o.parent.props.get("config")));
	}

	static ManagedObjectReference ref(String type, String id) {
		ManagedObjectReference r = new ManagedObjectReference();
		r.setType(type);
		r.set_value(id);
		return r;
	}

	static <T extends AxisFault> T fault(T fault, String message) {
		fault.setFaultString(message);
		return fault;
	}

	boolean isA(String type, String base) {
		for (; type != null; type = supertypes.getProperty(type))
			if (type.equals(base))
				return true;
		return false;
	}

	// A class of the SDK types, java.lang or java.util by simple name, with [] for arrays
	static Class<?> type(String name) throws ClassNotFoundException {
		if (name.endsWith("[]"))
			return Array.newInstance(type(name.substring(0, name.length() - 2)), 0).getClass();
		for (String p : new String[] { "com.vmware.vim.vi4.", "java.lang.", "java.util." }) {
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
			}
		}
		throw new ClassNotFoundException(name);
	}

	// The class [classes] gives a first-level property: Type.name for the type or a supertype, else name
	Class<?> classOf(String type, String name) throws ClassNotFoundException {
		for (; type != null; type = supertypes.getProperty(type))
			if (classes.getProperty(type + "." + name) != null)
				return type(classes.getProperty(type + "." + name));
		return classes.getProperty(name) == null ? null : type(classes.getProperty(name));
	}

	// Sets a property path (segments name or name[index]) of an object; text is converted to the target type
	void set(Mo o, String path, Object value) throws Exception {
		int e = end(path);
		String name = path.substring(0, e);
		Object cur = o.props.get(name);
		Class<?> t = classOf(o.type, name);
		if (t == null && cur != null)
			t = cur.getClass();
		if (t == null && e < path.length())
			throw new IllegalArgumentException("No class for " + o.type + "." + name + " in [classes]");
		o.props.put(name, with(cur, t, path.substring(e), value));
	}

	static int end(String path) {
		int e = 0;
		while (e < path.length() && path.charAt(e) != '.' && path.charAt(e) != '[')
			e++;
		return e;
	}

	// The value of type t that cur becomes once the rest of the path below it is set; beans and arrays on the way are made as needed
	Object with(Object cur, Class<?> t, String rest, Object value) throws Exception {
		if (rest.isEmpty())
			return value instanceof String ? convert((String) value, t) : value;
		if (rest.startsWith("[")) {
			int e = rest.indexOf(']'), i = Integer.parseInt(rest.substring(1, e));
			Object[] a = cur != null ? (Object[]) cur : (Object[]) Array.newInstance(t.getComponentType(), 0);
			if (a.length <= i)
				a = Arrays.copyOf(a, i + 1);
			a[i] = with(a[i], a.getClass().getComponentType(), rest.substring(e + 1), value);
			return a;
		}
		if (rest.startsWith("."))
			rest = rest.substring(1);
		int e = end(rest);
		if (cur == null)
			cur = t.getConstructor().newInstance();
		PropertyDescriptor p = Beans.property(cur.getClass(), rest.substring(0, e));
		if (p == null)
			throw new NoSuchFieldException(rest.substring(0, e));
		p.getWriteMethod().invoke(cur, with(p.getReadMethod().invoke(cur), p.getPropertyType(), rest.substring(e), value));
		return cur;
	}

	// Text to a value of type t: references as Type:id (or a bare id), arrays comma separated, times ISO 8601, enums by name; an unknown type gives references or text
	Object convert(String s, Class<?> t) throws Exception {
		if (t == null || t == Object.class) {
			if (s.matches("([A-Z]\\w*:[\\w.-]+,?)+"))
				return convert(s, s.contains(",") ? ManagedObjectReference[].class : ManagedObjectReference.class);
			return s.isEmpty() ? null : s;
		}
		if (t == String.class)
			return s;
		if (s.isEmpty())
			return null;
		if (t.isArray()) {
			String[] parts = s.split(",");
			Object a = Array.newInstance(t.getComponentType(), parts.length);
			for (int i = 0; i < parts.length; i++)
				Array.set(a, i, convert(parts[i].trim(), t.getComponentType()));
			return a;
		}
		if (t == ManagedObjectReference.class) {
			String[] r = s.split(":", 2);
			if (r.length == 1 && objects.get(s) == null)
				throw new IllegalArgumentException("Unknown object " + s);
			return r.length == 2 ? ref(r[0], r[1]) : objects.get(s).ref();
		}
		if (t.isAssignableFrom(GregorianCalendar.class))
			return GregorianCalendar.from(ZonedDateTime.parse(s));
		return MethodType.methodType(t).wrap().returnType().getMethod("valueOf", String.class).invoke(null, s);
	}

	Mo mo(ManagedObjectReference r) throws ManagedObjectNotFound {
		Mo o = r == null ? null : objects.get(r.get_value());
		if (o == null) {
			ManagedObjectNotFound f = fault(new ManagedObjectNotFound(), "The object has already been deleted or has not been completely created");
			f.setObj(r);
			throw f;
		}
		return o;
	}

	// The value at a property path of an object; derived: a folder's childEntity, a snapshot's childSnapshot, a collector's latestPage
	Object get(Mo o, String path) throws InvalidProperty {
		String[] s = path.split("\\.");
		Object v;
		if (s[0].equals("childEntity") && isA(o.type, "Folder"))
			v = refs(children(o, "ManagedEntity"));
		else if (s[0].equals("childSnapshot") && o.type.equals("VirtualMachineSnapshot"))
			v = refs(snapshots(node(o)[0].getChildSnapshotList(), false));
		else if (s[0].equals("latestPage") && o.type.equals("TaskHistoryCollector"))
			v = tasks(Math.max(0, tasks().size() - PAGE), tasks().size());
		else if (o.props.containsKey(s[0]))
			v = o.props.get(s[0]);
		else
			throw invalid(path);
		try {
			for (int i = 1; i < s.length && v != null; i++)
				v = Beans.get(v, s[i]);
		} catch (Exception e) {
			throw invalid(path);
		}
		return v;
	}

	static InvalidProperty invalid(String path) {
		InvalidProperty f = fault(new InvalidProperty(), "Invalid property " + path);
		f.setName(path);
		return f;
	}

	Vector<Mo> children(Mo parent, String type) {
		Vector<Mo> r = new Vector<Mo>();
		for (Mo o : objects.values())
			if (o.parent == parent && (type == null || isA(o.type, type)))
				r.add(o);
		return r;
	}

	static ManagedObjectReference[] refs(Vector<Mo> list) {
		ManagedObjectReference[] r = new ManagedObjectReference[list.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = list.get(i).ref();
		return r;
	}

	Vector<Mo> tasks() {
		Vector<Mo> r = new Vector<Mo>();
		for (Mo o : objects.values())
			if (o.type.equals("Task"))
				r.add(o);
		return r;
	}

	TaskInfo[] tasks(int from, int to) {
		TaskInfo[] r = new TaskInfo[to - from];
		for (int i = from; i < to; i++)
			r[i - from] = (TaskInfo) tasks().get(i).props.get("info");
		return r;
	}

	// The objects a filter spec selects, each with the property paths asked for it; missing objects throw unless lenient
	Map<Mo, Set<String>> select(PropertyFilterSpec spec, boolean lenient) throws ManagedObjectNotFound {
		Hashtable<String, TraversalSpec> named = new Hashtable<String, TraversalSpec>();
		for (ObjectSpec os : spec.getObjectSet())
			names(os.getSelectSet(), named);
		Map<Mo, Set<String>> view = new LinkedHashMap<Mo, Set<String>>();
		for (ObjectSpec os : spec.getObjectSet()) {
			if (lenient && !objects.containsKey(os.getObj().get_value()))
				continue;
			Mo o = mo(os.getObj());
			Set<Mo> found = new LinkedHashSet<Mo>();
			if (!os.isSkip())
				found.add(o);
			traverse(o, os.getSelectSet(), named, found, new HashSet<String>());
			for (Mo m : found) {
				for (PropertySpec ps : spec.getPropSet()) {
					if (!isA(m.type, ps.getType()))
						continue;
					Set<String> paths = view.computeIfAbsent(m, k -> new LinkedHashSet<String>());
					paths.addAll(ps.isAll() ? m.props.keySet() : Arrays.asList(ps.getPathSet() == null ? new String[0] : ps.getPathSet()));
				}
			}
		}
		return view;
	}

	static void names(SelectionSpec[] set, Hashtable<String, TraversalSpec> named) {
		if (set != null)
			for (SelectionSpec s : set)
				if (s instanceof TraversalSpec && s.getName() != null && named.put(s.getName(), (TraversalSpec) s) == null)
					names(((TraversalSpec) s).getSelectSet(), named);
	}

	// Follows the traversal specs that apply to the object, and named selection specs as the traversal spec of that name
	void traverse(Mo o, SelectionSpec[] set, Hashtable<String, TraversalSpec> named, Set<Mo> found, Set<String> done) {
		if (set == null)
			return;
		for (SelectionSpec s : set) {
			TraversalSpec t = s instanceof TraversalSpec ? (TraversalSpec) s : named.get(s.getName());
			if (t == null || !isA(o.type, t.getType()) || !done.add(o.id + "/" + System.identityHashCode(t)))
				continue;
			Object v;
			try {
				v = get(o, t.getPath());
			} catch (InvalidProperty e) {
				continue;
			}
			for (Object r : v instanceof ManagedObjectReference[] ? (Object[]) v : new Object[] { v }) {
				Mo n = r instanceof ManagedObjectReference ? objects.get(((ManagedObjectReference) r).get_value()) : null;
				if (n == null)
					continue;
				if (!t.isSkip())
					found.add(n);
				traverse(n, t.getSelectSet(), named, found, done);
			}
		}
	}

	ObjectContent[] retrieve(PropertyFilterSpec[] specs) throws MethodFault {
		Vector<ObjectContent> r = new Vector<ObjectContent>();
		for (PropertyFilterSpec spec : specs) {
			for (Map.Entry<Mo, Set<String>> e : select(spec, false).entrySet()) {
				ObjectContent c = new ObjectContent();
				c.setObj(e.getKey().ref());
				Vector<DynamicProperty> ps = new Vector<DynamicProperty>();
				for (String path : e.getValue()) {
					DynamicProperty p = new DynamicProperty();
					p.setName(path);
					p.setVal(get(e.getKey(), path));
					ps.add(p);
				}
				c.setPropSet(ps.isEmpty() ? null : ps.toArray(new DynamicProperty[0]));
				r.add(c);
			}
		}
		return r.toArray(new ObjectContent[0]);
	}

	// What changed for the session's filters since the version given: enter, modify with assign changes, leave
	UpdateSet updates(Session session, String version) throws Exception {
		if (version != null && !version.isEmpty() && !version.equals("" + session.version))
			throw fault(new InvalidCollectorVersion(), "Unknown version " + version);
		Vector<PropertyFilterUpdate> filterSet = new Vector<PropertyFilterUpdate>();
		for (Map.Entry<String, PropertyFilterSpec> f : session.filters.entrySet()) {
			Map<ManagedObjectReference, Map<String, String>> sent = session.sent.get(f.getKey());
			if (version == null || version.isEmpty())
				sent.clear();
			Vector<ObjectUpdate> objectSet = new Vector<ObjectUpdate>();
			Set<ManagedObjectReference> seen = new HashSet<ManagedObjectReference>();
			for (Map.Entry<Mo, Set<String>> e : select(f.getValue(), true).entrySet()) {
				ManagedObjectReference r = e.getKey().ref();
				seen.add(r);
				Map<String, String> old = sent.get(r), now = new Hashtable<String, String>();
				Vector<PropertyChange> changes = new Vector<PropertyChange>();
				for (String path : e.getValue()) {
					Object v;
					try {
						v = get(e.getKey(), path);
					} catch (InvalidProperty x) {
						v = null;
					}
					now.put(path, Beans.print(v));
					if (old == null || !now.get(path).equals(old.get(path))) {
						PropertyChange c = new PropertyChange();
						c.setName(path);
						c.setOp(PropertyChangeOp.assign);
						c.setVal(v);
						changes.add(c);
					}
				}
				sent.put(r, now);
				if (old == null || !changes.isEmpty())
					objectSet.add(update(r, old == null ? ObjectUpdateKind.enter : ObjectUpdateKind.modify, changes.toArray(new PropertyChange[0])));
			}
			for (ManagedObjectReference r : new Vector<ManagedObjectReference>(sent.keySet())) {
				if (!seen.contains(r)) {
					sent.remove(r);
					objectSet.add(update(r, ObjectUpdateKind.leave, null));
				}
			}
			if (!objectSet.isEmpty()) {
				PropertyFilterUpdate u = new PropertyFilterUpdate();
				u.setObjectSet(objectSet.toArray(new ObjectUpdate[0]));
				filterSet.add(u);
			}
		}
		UpdateSet u = new UpdateSet();
		u.setVersion("" + ++session.version);
		u.setFilterSet(filterSet.toArray(new PropertyFilterUpdate[0]));
		return u;
	}

	static ObjectUpdate update(ManagedObjectReference r, ObjectUpdateKind kind, PropertyChange[] changes) {
		ObjectUpdate u = new ObjectUpdate();
		u.setObj(r);
		u.setKind(kind);
		u.setChangeSet(changes);
		return u;
	}

	// One call of a port: the session is the port's, the first argument the target's reference
	synchronized Object call(Object key, Method method, Object[] a) throws Exception {
		String op = method.getName();
		Session session = sessions.get(key);
		// Without a session, every call but login and retrieveServiceContent fails with
		// NoPermission, where vCenter answers a call made before login with NotAuthenticated.
		if (session == null && !op.equals("login") && !op.equals("retrieveServiceContent"))
			throw fault(new NoPermission(), "Permission to perform this operation was denied.");
		if (op.equals("destroyPropertyFilter") && session.filters.remove(((ManagedObjectReference) a[0]).get_value()) != null)
			return null;
		Mo o = mo((ManagedObjectReference) a[0]);
		switch (op) {
		case "login":
			// The locale argument is ignored, and the session returned holds only a key and the
			// user name, unlike the SDK's, which also gives the login time and full name.
			UserSession userSession = login((String) a[1], (String) a[2]);
			sessions.put(key, new Session());
			return userSession;
		case "retrieveServiceContent":
			return content;
		case "logout":
			sessions.remove(key);
			return null;
		case "currentTime":
			return Calendar.getInstance();
		case "retrieveProperties":
			return retrieve((PropertyFilterSpec[]) a[1]);
		// The partialUpdates argument is ignored, so each change later reports the whole value of
		// the requested path with op assign. vCenter, when that flag is set, reports only the
		// nested change.
		case "createFilter":
			retrieve(new PropertyFilterSpec[] { (PropertyFilterSpec) a[1] });
			String id = "filter-" + ++count;
			session.filters.put(id, (PropertyFilterSpec) a[1]);
			session.sent.put(id, new Hashtable<ManagedObjectReference, Map<String, String>>());
			return ref("PropertyFilter", id);
		case "waitForUpdates":
			// Answers at once, with an empty filter set when nothing changed, while vCenter's
			// WaitForUpdates blocks until a change arrives.
			return updates(session, (String) a[1]);
		// Ignores the datacenter and vmSearch arguments and looks only at virtual machines, by
		// config.uuid. The SDK call searches hosts when vmSearch is false and can limit the search
		// to one datacenter.
		case "findByUuid":
			for (Mo vm : objects.values())
				if (isA(vm.type, "VirtualMachine") && vm.props.containsKey("config") && a[2].equals(get(vm, "config.uuid")))
					return vm.ref();
			return null;
		// The filter argument is ignored, so the collector pages through every task, where vCenter
		// keeps only the tasks its TaskFilterSpec matches.
		case "createCollectorForTasks":
			Mo c = add("TaskHistoryCollector", "collector-" + ++count, null);
			c.pos = Math.max(0, tasks().size() - PAGE);
			return c.ref();
		case "resetCollector":
			o.pos = Math.max(0, tasks().size() - PAGE);
			return null;
		case "readPreviousTasks":
			if (o.pos <= 0)
				return null;
			int from = Math.max(0, o.pos - (Integer) a[1]);
			TaskInfo[] page = tasks(from, o.pos);
			o.pos = from;
			return page;
		// A duplicate role name is accepted here, where vCenter rejects it with AlreadyExists.
		case "addAuthorizationRole":
			int roleId = 0;
			for (AuthorizationRole r : roles(o))
				roleId = Math.max(roleId, r.getRoleId());
			AuthorizationRole role = new AuthorizationRole();
			role.setRoleId(++roleId);
			role.setName((String) a[1]);
			role.setPrivilege((String[]) a[2]);
			o.props.put("roleList", append(roles(o), role));
			return roleId;
		case "updateAuthorizationRole":
			role = role(o, (Integer) a[1]);
			role.setName(a[2] != null ? (String) a[2] : role.getName());
			role.setPrivilege(a[3] != null ? (String[]) a[3] : role.getPrivilege());
			return null;
		// The failIfUsed argument is ignored: the role goes even if permissions still use it.
		case "removeAuthorizationRole":
			Vector<AuthorizationRole> roles = new Vector<AuthorizationRole>(Arrays.asList(roles(o)));
			roles.remove(role(o, (Integer) a[1]));
			o.props.put("roleList", roles.toArray(new AuthorizationRole[0]));
			return null;
		// A duplicate alarm name is accepted here, where vCenter rejects it with DuplicateName.
		case "createAlarm":
			Mo entity = mo((ManagedObjectReference) a[1]);
			Mo alarm = add("Alarm", "alarm-" + ++count, entity);
			alarm.props.put("name", ((AlarmSpec) a[2]).getName());
			alarm.props.put("info", a[2]);
			return alarm.ref();
		case "getAlarm":
			Vector<Mo> alarms = new Vector<Mo>();
			for (Mo m : objects.values())
				if (m.type.equals("Alarm") && (a[1] == null || m.parent == mo((ManagedObjectReference) a[1])))
					alarms.add(m);
			return refs(alarms);
		case "renameDatastore":
			mirror(o, a[1], "name", "summary.name", "info.name");
			return null;
		case "destroyDatastore":
		case "unregisterVM":
			remove(o);
			return null;
		case "markAsTemplate":
			mirror(o, true, "config.template", "summary.config.template");
			return null;
		// Only the pool argument is used; the host argument is ignored.
		case "markAsVirtualMachine":
			mirror(o, false, "config.template", "summary.config.template");
			if (a[1] != null)
				set(o, "resourcePool", a[1]);
			return null;
		case "renameSnapshot":
			VirtualMachineSnapshotTree node = node(o)[0];
			node.setName(a[1] != null ? (String) a[1] : node.getName());
			node.setDescription(a[2] != null ? (String) a[2] : node.getDescription());
			return null;
		}
		// Returns a task that has already finished, whereas vCenter returns it queued or running
		// and completes it later. A _Task name that perform does not handle succeeds with no
		// effect.
		if (op.endsWith("_Task"))
			return task(op, o, a).ref();
		// Every other operation does nothing and gives null, or zero or false for a primitive
		// result, in place of the server's work.
		Class<?> t = method.getReturnType();
		return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
	}

	Mo add(String type, String id, Mo parent) {
		Mo o = new Mo(type, id);
		o.parent = parent;
		objects.put(id, o);
		return o;
	}

	// Removes an object, the objects below it and the references to it in reference lists
	void remove(Mo o) {
		objects.remove(o.id);
		for (Mo c : children(o, null))
			remove(c);
		for (Mo m : objects.values())
			for (Map.Entry<String, Object> e : m.props.entrySet())
				if (e.getValue() instanceof ManagedObjectReference[]) {
					Vector<ManagedObjectReference> r = new Vector<ManagedObjectReference>(Arrays.asList((ManagedObjectReference[]) e.getValue()));
					if (r.remove(o.ref()))
						e.setValue(r.toArray(new ManagedObjectReference[0]));
				}
	}

	// Sets a value at each of the paths whose first-level property the object has
	void mirror(Mo o, Object value, String... paths) throws Exception {
		for (String path : paths)
			if (value != null && o.props.get(path.substring(0, end(path))) != null)
				set(o, path, value);
	}

	AuthorizationRole[] roles(Mo o) {
		AuthorizationRole[] r = (AuthorizationRole[]) o.props.get("roleList");
		return r == null ? new AuthorizationRole[0] : r;
	}

	AuthorizationRole role(Mo o, int id) throws VimFault {
		for (AuthorizationRole r : roles(o))
			if (r.getRoleId() == id)
				return r;
		throw fault(new VimFault(), "Role " + id + " not found");
	}

	@SuppressWarnings("unchecked")
	static <T> T[] append(T[] a, T e) {
		T[] r = (T[]) Array.newInstance(a != null ? a.getClass().getComponentType() : e.getClass(), a != null ? a.length + 1 : 1);
		if (a != null)
			System.arraycopy(a, 0, r, 0, a.length);
		r[r.length - 1] = e;
		return r;
	}

	// A Task with its info: success, or error with the fault when the operation fails; added to the recent tasks
	Mo task(String op, Mo o, Object[] a) throws Exception {
		TaskInfo info = new TaskInfo();
		info.setStartTime(Calendar.getInstance());
		info.setQueueTime(info.getStartTime());
		try {
			info.setResult(perform(op, o, a));
			info.setState(TaskInfoState.success);
		} catch (Exception e) {
			LocalizedMethodFault error = new LocalizedMethodFault();
			error.setFault(e instanceof MethodFault ? (MethodFault) e : fault(new VimFault(), e.getMessage()));
			error.setLocalizedMessage(error.getFault().getFaultString());
			info.setError(error);
			info.setState(TaskInfoState.error);
		}
		Mo t = add("Task", "task-" + ++count, null);
		info.setKey(t.id);
		info.setTask(t.ref());
		info.setName(op);
		info.setEntity(o.type.equals("VirtualMachineSnapshot") ? o.parent.ref() : o.ref());
		info.setCompleteTime(Calendar.getInstance());
		t.props.put("name", op);
		t.props.put("info", info);
		Mo taskManager = objects.get(content.getTaskManager().get_value());
		// Tasks are appended here and never dropped, while vCenter's recentTask lists only pending
		// and recently completed tasks.
		taskManager.props.put("recentTask", append((ManagedObjectReference[]) taskManager.props.get("recentTask"), t.ref()));
		return t;
	}

	// The effects of the _Task operations that change the inventory; the result goes into the task's info
	Object perform(String op, Mo o, Object[] a) throws Exception {
		switch (op) {
		// The host argument is ignored; the machine stays where its properties place it.
		case "powerOnVM_Task":
			return power(o, "poweredOn", "poweredOff", "suspended");
		case "powerOffVM_Task":
			return power(o, "poweredOff", "poweredOn", "suspended");
		case "suspendVM_Task":
			return power(o, "suspended", "poweredOn");
		case "resetVM_Task":
			return power(o, "poweredOn", "poweredOn");
		// The memory and quiesce arguments are ignored, so the node records the current power
		// state. vCenter records powered off for a snapshot taken without memory.
		case "createSnapshot_Task":
			VirtualMachineSnapshotInfo info = (VirtualMachineSnapshotInfo) o.props.get("snapshot");
			if (info == null)
				info = new VirtualMachineSnapshotInfo();
			Mo s = add("VirtualMachineSnapshot", "snapshot-" + ++count, o);
			s.props.put("config", Beans.copy(o.props.get("config")));
			VirtualMachineSnapshotTree node = new VirtualMachineSnapshotTree();
			node.setSnapshot(s.ref());
			node.setName((String) a[1]);
			node.setDescription((String) a[2]);
			node.setCreateTime(Calendar.getInstance());
			node.setState((VirtualMachinePowerState) get(o, "runtime.powerState"));
			VirtualMachineSnapshotTree[] at = info.getCurrentSnapshot() == null ? null : locate(info.getRootSnapshotList(), info.getCurrentSnapshot().get_value(), null);
			if (at == null)
				info.setRootSnapshotList(append(info.getRootSnapshotList(), node));
			else
				at[0].setChildSnapshotList(append(at[0].getChildSnapshotList(), node));
			info.setCurrentSnapshot(s.ref());
			o.props.put("snapshot", info);
			return s.ref();
		case "revertToCurrentSnapshot_Task":
			info = (VirtualMachineSnapshotInfo) o.props.get("snapshot");
			if (info == null || info.getCurrentSnapshot() == null)
				throw new IllegalStateException("The virtual machine has no current snapshot");
			return revert(mo(info.getCurrentSnapshot()));
		case "revertToSnapshot_Task":
			return revert(o);
		case "removeSnapshot_Task":
			at = node(o);
			info = (VirtualMachineSnapshotInfo) o.parent.props.get("snapshot");
			Vector<Mo> gone = (Boolean) a[1] ? snapshots(new VirtualMachineSnapshotTree[] { at[0] }, true) : new Vector<Mo>(Arrays.asList(o));
			info.setRootSnapshotList(prune(info.getRootSnapshotList(), o.id, (Boolean) a[1]));
			if (Arrays.asList(refs(gone)).contains(info.getCurrentSnapshot()))
				info.setCurrentSnapshot(at[1] == null ? null : at[1].getSnapshot());
			if (info.getRootSnapshotList().length == 0)
				o.parent.props.put("snapshot", null);
			for (Mo m : gone)
				remove(m);
			return null;
		case "removeAllSnapshots_Task":
			o.props.put("snapshot", null);
			for (Mo m : children(o, "VirtualMachineSnapshot"))
				remove(m);
			return null;
		}
		return null;
	}

	Object power(Mo vm, String state, String... from) throws Exception {
		Object now = get(vm, "runtime.powerState");
		if (Boolean.TRUE.equals(get(vm, "config.template")) || !Arrays.asList(from).contains(String.valueOf(now)))
			throw new IllegalStateException("The attempted operation cannot be performed in the current state (" + now + ").");
		mirror(vm, state, "runtime.powerState", "summary.runtime.powerState");
		return null;
	}

	/**
	 * Only the current snapshot and the power state change here. The virtual machine's config is
	 * not restored from the snapshot's copy, unlike a revert on vCenter.
	 */
	Object revert(Mo snapshot) throws Exception {
		VirtualMachineSnapshotTree node = node(snapshot)[0];
		((VirtualMachineSnapshotInfo) snapshot.parent.props.get("snapshot")).setCurrentSnapshot(snapshot.ref());
		mirror(snapshot.parent, node.getState(), "runtime.powerState", "summary.runtime.powerState");
		return null;
	}

	// A snapshot's tree node and its parent node (null at the root), in its virtual machine's snapshot tree
	VirtualMachineSnapshotTree[] node(Mo snapshot) throws InvalidProperty {
		VirtualMachineSnapshotInfo info = (VirtualMachineSnapshotInfo) get(snapshot.parent, "snapshot");
		VirtualMachineSnapshotTree[] at = info == null ? null : locate(info.getRootSnapshotList(), snapshot.id, null);
		if (at == null)
			throw invalid("snapshot");
		return at;
	}

	static VirtualMachineSnapshotTree[] locate(VirtualMachineSnapshotTree[] list, String id, VirtualMachineSnapshotTree parent) {
		if (list != null) {
			for (VirtualMachineSnapshotTree t : list) {
				if (t.getSnapshot().get_value().equals(id))
					return new VirtualMachineSnapshotTree[] { t, parent };
				VirtualMachineSnapshotTree[] r = locate(t.getChildSnapshotList(), id, t);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	// The snapshot objects of tree nodes, with all their descendants when deep
	Vector<Mo> snapshots(VirtualMachineSnapshotTree[] list, boolean deep) {
		Vector<Mo> r = new Vector<Mo>();
		for (VirtualMachineSnapshotTree t : list != null ? list : new VirtualMachineSnapshotTree[0]) {
			if (objects.get(t.getSnapshot().get_value()) != null)
				r.add(objects.get(t.getSnapshot().get_value()));
			if (deep)
				r.addAll(snapshots(t.getChildSnapshotList(), true));
		}
		return r;
	}

	// The tree without the snapshot of that id; its children move up in its place unless removed with it
	static VirtualMachineSnapshotTree[] prune(VirtualMachineSnapshotTree[] list, String id, boolean withChildren) {
		Vector<VirtualMachineSnapshotTree> r = new Vector<VirtualMachineSnapshotTree>();
		for (VirtualMachineSnapshotTree t : list != null ? list : new VirtualMachineSnapshotTree[0]) {
			if (!t.getSnapshot().get_value().equals(id)) {
				t.setChildSnapshotList(prune(t.getChildSnapshotList(), id, withChildren));
				r.add(t);
			} else if (!withChildren && t.getChildSnapshotList() != null) {
				r.addAll(Arrays.asList(t.getChildSnapshotList()));
			}
		}
		return r.toArray(new VirtualMachineSnapshotTree[0]);
	}
}
