// Links a Dropbox session, uploads this script, then lists the folder and reads the file back.
var dropbox = require('com.Ox82.dropbox');
var session = dropbox.createSession({key: 'examplekey', secret: 'examplesecret', root: dropbox.DROPBOX_ROOT_DROPBOX});
Ti.API.info('Linked at start: ' + session.isLinked());

session.link({
	success: function(e) {
		var client = e.client;
		Ti.API.info('Linked: ' + session.isLinked());
		client.loadAccountInfo({success: function(account) {
			Ti.API.info('Account: ' + account.displayName + ', ' + account.quota.normal + ' bytes stored');
		}});
		client.uploadFile({
			path: '/examples/dropbox.js',
			file: Ti.Filesystem.getFile('examples/dropbox.js'),
			success: function(entry) {
				Ti.API.info('Uploaded ' + entry.path + ' (' + entry.humanReadableSize + ', rev ' + entry.rev + ')');
				client.loadMetadata({path: '/examples', success: function(folder) {
					for (var i = 0; i < folder.contents.length; i++) {
						Ti.API.info('In /examples: ' + folder.contents[i].path);
					}
				}});
				client.loadFile({path: entry.path, success: function(loaded) {
					Ti.API.info('Read back ' + loaded.file.length + ' bytes');
				}});
			},
			error: function(e) { Ti.API.info('Upload failed: ' + e.error); }
		});
	},
	cancel: function() { Ti.API.info('Sign-in cancelled'); }
});
