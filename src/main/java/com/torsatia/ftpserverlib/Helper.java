/*
 * Builds and starts an Apache FtpServer from the stored preferences, with one listener per local
 * address, and asks FTPService to start with a text summary of the setup. StartServer does
 * everything in one call. StartService builds only the summary and packs every server setting into
 * "sticky_" extras. StartServerOnly reads exactly those keys to rebuild the same server from the
 * Intent alone. Both server-building paths call addUser after createServer. On Lollipop and later
 * they switch to a URI-based file system when the home folder sits on a non-primary volume.
 * IsUriNeeded tells callers whether a document-tree grant is required for the configured home
 * folder.
 */
package com.torsatia.ftpserverlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.torsatia.android5.NativeFileSystemFactoryAndroid5;
import com.torsatia.utilities.CustomResultReceiver;
import com.torsatia.utilities.FileUtil;
import com.torsatia.utilities.Net;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ConnectionConfig;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.impl.listing.DirectoryLister;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultConnectionConfig;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class Helper 
{
	/**
	 * Returns null without starting anything when no address is found for the selected interfaces.
	 * Otherwise it returns the running server. server.start() runs before startService, so an
	 * exception from start propagates and no service Intent is sent.
	 */
	public static FtpServer StartServer(Context ctx, Class<?> activityClass) throws Exception
	{
		ArrayList<String> ip = Net.getIpAddress(ctx, Prefs.getInterfaces(ctx));
		if(ip.size() > 0) {

			int port = Prefs.getPort(ctx);
			String pasivePort = Prefs.getPasivePort(ctx);
			boolean anonymous = Prefs.getAnonymous(ctx);
			String userName = Prefs.getUserName(ctx);
			String userPass = Prefs.getUserPass(ctx);
			String homeDir = Prefs.getHomeDir(ctx);
			boolean readOnly = Prefs.getReadonly(ctx);
			boolean showHidden = Prefs.getShowHidden(ctx);
			int lock = Prefs.getLock(ctx);
			boolean foreground = Prefs.getForeground(ctx);
			boolean showDetails = Prefs.getShowCredentials(ctx);
			String ipDetail = "";
			
			FtpServerFactory serverFactory = new FtpServerFactory();
			ConnectionConfigFactory factory = new ConnectionConfigFactory();
			// Anonymous login is allowed at connection level only when the preference is set; the
			// "anonymous" account itself is added further down under the same flag.
			factory.setAnonymousLoginEnabled(anonymous);
			serverFactory.setConnectionConfig(factory.createConnectionConfig());
			
			// When a persisted write URI exists for the home folder and it is not on the primary
			// volume, file access goes through NativeFileSystemFactoryAndroid5; otherwise the
			// factory's default file system stays in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
		        String currentVolume = Prefs.getHomeDirUriVolume(ctx);
		        Uri uri = FileUtil.GetPersistedWriteUri(ctx, homeDir, currentVolume);
		        if(uri !=null && !FileUtil.IsPrimaryVolume(uri))
		        {
		        	serverFactory.setFileSystem(new NativeFileSystemFactoryAndroid5(ctx, uri, homeDir));
		        }
			}
			
			// Every listener uses the same control port and passive port range. Each one
			// advertises its own bound address in passive mode. Names run "default", "default1",
			// "default2"…, so each listener is registered under a distinct name.
			for (int i = 0; i < ip.size(); i++)
			{ 
				ListenerFactory listenerFactory = new ListenerFactory();
				listenerFactory.setPort(port);
				listenerFactory.setServerAddress(ip.get(i));
				
				DataConnectionConfigurationFactory dataConnectionFactory = new DataConnectionConfigurationFactory();
				dataConnectionFactory.setPassivePorts(pasivePort);
				dataConnectionFactory.setActiveEnabled(true);
				dataConnectionFactory.setPassiveAddress(ip.get(i));
				DataConnectionConfiguration dataConnectionConfiguration = dataConnectionFactory.createDataConnectionConfiguration();
				
				listenerFactory.setDataConnectionConfiguration(dataConnectionConfiguration);
				String name = "default";
				if(i > 0)
					name += i; 
				serverFactory.addListener(name, listenerFactory.createListener());
			}
			FtpServer server = serverFactory.createServer();

			// An empty user name means no named account is created; if anonymous is also off, the
			// server starts with no accounts at all.
			boolean noUser = userName.equals("");
			if(!noUser)
				addUser(server, userName, userPass, homeDir, readOnly);
			if(anonymous)
				addUser(server, "anonymous", null, homeDir, readOnly);
			
			// Passed through a static method, not per server or per user.
			DirectoryLister.setShowHidden(showHidden);
			
			server.start();
			String configText = ctx.getString(R.string.str_server_conf) + "\n";
			for(String ad : ip)
			{
				if(ipDetail.length() > 0)
					ipDetail += "\r\n";
				ipDetail += "ftp://" + ad + ":" + port;
				configText += "ftp://" + ad + ":" + port + "\n";
			}
			// With this preference on, the summary also carries the user name and password as
			// plain text, the anonymous state, the home directory and a read-only note.
			if(showDetails)
			{
				configText += "\n";
				if(!noUser){
					configText += ctx.getString(R.string.conf_username) + " " + userName + "\n";
					configText += ctx.getString(R.string.conf_userpass) + " " + userPass + "\n";
				}
				configText += (anonymous ? ctx.getString(R.string.conf_anonymous_enabled) : ctx.getString(R.string.conf_anonymous_disenabled)) + "\n";
				configText += ctx.getString(R.string.conf_home_directory) + " " + homeDir;
				if(readOnly)
					configText += "\n" + ctx.getString(R.string.conf_read_only);
			}
			
			// The service gets the summary under "Data", the address list under "IpDetail", the
			// wake lock mode and tag, the foreground flag, and the caller's activity class as a
			// name string.
			Intent serviceIntent = new Intent(ctx, FTPService.class);
			serviceIntent.putExtra("className", activityClass.getName());
			serviceIntent.putExtra("Data", configText);
			serviceIntent.putExtra("WakeLock", lock);
			serviceIntent.putExtra("WakeLockTag", ctx.getString(R.string.app_name));
			serviceIntent.putExtra("Foreground", foreground);
			serviceIntent.putExtra("IpDetail", ipDetail);
			ctx.startService(serviceIntent);
			
			return server;
		}
		return null;
	}
	
	/**
	 * Returns false when no address is found. Otherwise it builds the same summary as StartServer
	 * but starts no server. It hands the service every setting plus the result receiver and widget
	 * details, then returns true once startService has been called.
	 */
	public static boolean StartService(Context ctx, Class<?> activityClass, CustomResultReceiver resultReceiver, String updateWidgetAction, boolean startedFromWidget) throws Exception
	{
		ArrayList<String> ip = Net.getIpAddress(ctx, Prefs.getInterfaces(ctx));
		if(ip.size() > 0) {

			int port = Prefs.getPort(ctx);
			String pasivePort = Prefs.getPasivePort(ctx);
			boolean anonymous = Prefs.getAnonymous(ctx);
			String userName = Prefs.getUserName(ctx);
			String userPass = Prefs.getUserPass(ctx);
			String homeDir = Prefs.getHomeDir(ctx);
			boolean readOnly = Prefs.getReadonly(ctx);
			boolean showHidden = Prefs.getShowHidden(ctx);
			int lock = Prefs.getLock(ctx);
			boolean foreground = Prefs.getForeground(ctx);
			boolean showDetails = Prefs.getShowCredentials(ctx);
			String ipDetail = "";
			
			
			boolean noUser = userName.equals("");
			String configText = ctx.getString(R.string.str_server_conf) + "\n";
			for(String ad : ip)
			{
				if(ipDetail.length() > 0)
					ipDetail += "\r\n";
				ipDetail += "ftp://" + ad + ":" + port;
				configText += "ftp://" + ad + ":" + port + "\n";
			}
			if(showDetails)
			{
				configText += "\n";
				if(!noUser){
					configText += ctx.getString(R.string.conf_username) + " " + userName + "\n";
					configText += ctx.getString(R.string.conf_userpass) + " " + userPass + "\n";
				}
				configText += (anonymous ? ctx.getString(R.string.conf_anonymous_enabled) : ctx.getString(R.string.conf_anonymous_disenabled)) + "\n";
				configText += ctx.getString(R.string.conf_home_directory) + " " + homeDir;
				if(readOnly)
					configText += "\n" + ctx.getString(R.string.conf_read_only);
			}
			
			Intent serviceIntent = new Intent(ctx, FTPService.class);
			serviceIntent.putExtra("className", activityClass.getName());
			serviceIntent.putExtra("Data", configText);
			serviceIntent.putExtra("WakeLock", lock);
			serviceIntent.putExtra("WakeLockTag", ctx.getString(R.string.app_name));
			serviceIntent.putExtra("Foreground", foreground);
			serviceIntent.putExtra("IpDetail", ipDetail);
			// These keys must match the ones read in StartServerOnly; a mismatched key leaves that
			// setting at its default there (port 0, null strings, false flags).
			serviceIntent.putStringArrayListExtra("sticky_ip", ip);
			serviceIntent.putExtra("sticky_port", port);
			serviceIntent.putExtra("sticky_pasivePort", pasivePort);
			serviceIntent.putExtra("sticky_homeDir", homeDir);
			serviceIntent.putExtra("sticky_anonymous", anonymous);
			serviceIntent.putExtra("sticky_userName", userName);
			serviceIntent.putExtra("sticky_userPass", userPass);
			serviceIntent.putExtra("sticky_readOnly", readOnly);
			serviceIntent.putExtra("sticky_showHidden", showHidden);
			serviceIntent.putExtra("sticky_resultReceiver", resultReceiver);
			serviceIntent.putExtra("widgetUpdateAction", updateWidgetAction);
			serviceIntent.putExtra("startedFromWidget", startedFromWidget);
			ctx.startService(serviceIntent);
			return true;
		} 
		return false;
	}

	/**
	 * Rebuilds the server solely from the extras written by StartService. The Intent must carry
	 * "sticky_ip" and "sticky_userName"; a missing list or name throws NullPointerException in the
	 * loop or at equals.
	 */
	public static FtpServer StartServerOnly(Intent intent) throws Exception
	{
		
		ArrayList<String> ip = intent.getStringArrayListExtra("sticky_ip");
		int port = intent.getIntExtra("sticky_port", 0);
		String pasivePort = intent.getStringExtra("sticky_pasivePort");
		String homeDir = intent.getStringExtra("sticky_homeDir");
		String userName = intent.getStringExtra("sticky_userName");
		String userPass = intent.getStringExtra("sticky_userPass");
		boolean anonymous = intent.getBooleanExtra("sticky_anonymous",false);
		boolean readOnly = intent.getBooleanExtra("sticky_readOnly",false);
		boolean showHidden = intent.getBooleanExtra("sticky_showHidden", false);

			FtpServerFactory serverFactory = new FtpServerFactory();
			ConnectionConfigFactory factory = new ConnectionConfigFactory();
			factory.setAnonymousLoginEnabled(anonymous);
			serverFactory.setConnectionConfig(factory.createConnectionConfig());
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
		        // There is no Context parameter, so the application context is used. The volume
		        // comes from the current preferences rather than from the Intent, so a volume
		        // change made after StartService affects this server.
		        String currentVolume = Prefs.getHomeDirUriVolume(FtpserverApp.getAppContext());
		        Uri uri = FileUtil.GetPersistedWriteUri(FtpserverApp.getAppContext(), homeDir, currentVolume);
		        if(uri !=null && !FileUtil.IsPrimaryVolume(uri))
		        {
		        	serverFactory.setFileSystem(new NativeFileSystemFactoryAndroid5(FtpserverApp.getAppContext(), uri, homeDir));
		        }
			}
			
			for (int i = 0; i < ip.size(); i++)
			{ 
				ListenerFactory listenerFactory = new ListenerFactory();
				listenerFactory.setPort(port);
				listenerFactory.setServerAddress(ip.get(i));
				
				DataConnectionConfigurationFactory dataConnectionFactory = new DataConnectionConfigurationFactory();
				dataConnectionFactory.setPassivePorts(pasivePort);
				dataConnectionFactory.setActiveEnabled(true);
				dataConnectionFactory.setPassiveAddress(ip.get(i));
				DataConnectionConfiguration dataConnectionConfiguration = dataConnectionFactory.createDataConnectionConfiguration();
				
				listenerFactory.setDataConnectionConfiguration(dataConnectionConfiguration);
				String name = "default";
				if(i > 0)
					name += i; 
				serverFactory.addListener(name, listenerFactory.createListener());
			}
			FtpServer server = serverFactory.createServer();

			boolean noUser = userName.equals("");
			if(!noUser)
				addUser(server, userName, userPass, homeDir, readOnly);
			if(anonymous)
				addUser(server, "anonymous", null, homeDir, readOnly);
			
			DirectoryLister.setShowHidden(showHidden);
			server.start();
			return server;
	}
	
	/**
	 * Result holder: the home folder read from preferences, the persisted tree URI if one exists,
	 * and whether a document-tree grant must be obtained.
	 */
	public static class TreeUriNeeded
	{
		public boolean uriNeeded;
		public String homeFolder;
		public Uri uri;
	}
	/**
	 * A grant can be needed only on Lollipop and later with a custom home folder. If a persisted
	 * URI exists, it is needed exactly when that URI is off the primary volume. Otherwise the path
	 * decides: with external storage at /storage/emulated/0, a home of /storage/ABCD-1234/Music
	 * needs one, while /storage/emulated/0/Download does not.
	 */
	public static TreeUriNeeded IsUriNeeded(Context ctx)
	{
		TreeUriNeeded retValue = new TreeUriNeeded();
		retValue.homeFolder = Prefs.getHomeDir(ctx);
		retValue.uri = null;
		retValue.uriNeeded = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Prefs.isHomeDirCustomDir(ctx)) 
		{
			retValue.uriNeeded = true;
	        String currentVolume = Prefs.getHomeDirUriVolume(ctx);
	        retValue.uri = FileUtil.GetPersistedWriteUri(ctx, retValue.homeFolder, currentVolume);
	        if(retValue.uri !=null)
	        {
		        retValue.uriNeeded = !FileUtil.IsPrimaryVolume(retValue.uri);
	        }
	        else
	        {
	     	    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	     	    retValue.uriNeeded = (!retValue.homeFolder.startsWith(sdCardPath));
	        }
		}
		return retValue;
	}
	
	/**
	 * Saves a BaseUser with the given home directory and no idle timeout. WritePermission is
	 * granted only when not read-only. Login count and transfer rate limits are 0, meaning no
	 * limit in Apache FtpServer. A null password is not set, which is how the anonymous account is
	 * added. The cast requires a server created by FtpServerFactory. Any exception is printed and
	 * swallowed, so startup continues without that user.
	 */
	private static void addUser(FtpServer server, String userName, String password, String home, boolean readOnly)
	{
		try{
			UserManager um = ((DefaultFtpServer)server).getUserManager();
			BaseUser user = new BaseUser();
			user.setName(userName);
			if(password != null)
				user.setPassword(password);
			user.setHomeDirectory(home);
			user.setEnabled(true);
			user.setMaxIdleTime(0); // no timeout

			List<Authority> authorities = new ArrayList<Authority>();
			if(!readOnly)
				authorities.add(new WritePermission());
			authorities.add(new ConcurrentLoginPermission(0, 0));
			authorities.add(new TransferRatePermission(0, 0));
			
			user.setAuthorities(authorities);
			
            // When a user already exist, this will overwrite it
            um.save(user);
			

		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			ConnectionConfig cc = ((DefaultFtpServer)server).getConnectionConfig();
			if(cc instanceof DefaultConnectionConfig && !((DefaultConnectionConfig)cc).isAnonymousLoginEnabled()){
				ConnectionConfigFactory c = new ConnectionConfigFactory();
				c.setAnonymousLoginEnabled(true);
			}
        }catch(Exception e){
        }
	}
}
