function (out) {
	var uuid = this.uuid;
	out.push('<span', this.domAttrs_({text: true}), '><input id="', uuid, '-real" class="', this.$s('input'), '"', this.textAttrs_(), '/>');
	if (!this._hideButton)
		out.push('<i id="', uuid, '-btn" class="', this.$s('button'), ' z-icon-calendar"></i>');
	out.push('<div id="', uuid, '-pp" class="', this.$s('popup'), '" style="display:none"></div></span>');
}
